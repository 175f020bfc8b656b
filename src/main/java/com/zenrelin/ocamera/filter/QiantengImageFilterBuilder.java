/*
 * Builds the Qianteng filter as a group of three stages: two soft-light blends using different
 * drawable textures, then a lookup. It also provides a bean ranging from 0 to 0.8 that starts at
 * 0.8. The lookup must remain the final member so that ImageFilterUtil.progressIntensity can find
 * it by position and scale the blends ahead of it.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * 浅藤滤镜
 */
public class QiantengImageFilterBuilder extends BaseImageFilterBuilder {

    public static final float MIN_INTENSITY = 0F;
    /**
     * At the starting value, progress 0.8 goes into the lookup intensity and into each blend
     * filter's progress.
     */
    public static final float MAX_INTENSITY = 0.8F;
    public static final float DEFAULT_INTENSITY = 0.8F;

    public static ImageFilterBean generateBean(Context context, float progress){
         return new ImageFilterBean(
                 context,
                Constants.ImageFilter.ID_QIANTENG,
                context.getString(R.string.operation_image_filter_name_qianteng),
                QiantengImageFilterBuilder.MAX_INTENSITY,
                QiantengImageFilterBuilder.MIN_INTENSITY,
                progress);
    }

    @Override
    public GPUImageFilter build(Context context, float progress) {
        List<GPUImageFilter> filters = new ArrayList<>();
        //结构：SOFTLIGHT叠加 + LOOKUP

        filters.add(createSoftLightBlendFilter(BitmapUtil.createBitmapByRes(context, R.drawable.lut_00022_2), 0.3f / 1.0f, progress));
        // The second pass uses a different texture from the first, unlike Laika, which repeats one
        // texture.
        filters.add(createSoftLightBlendFilter(BitmapUtil.createBitmapByRes(context, R.drawable.lut_00022_1), 0.3f / 1.0f, progress));

        // The lookup is last, matching the group layout that progressIntensity expects.
        filters.add(createLookupFilter(BitmapUtil.createBitmapByRes(context, R.drawable.lut_00022), progress));
        return new GPUImageFilterGroup(filters);
    }
}
