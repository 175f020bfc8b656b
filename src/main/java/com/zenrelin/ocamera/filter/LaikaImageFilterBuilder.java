/*
 * Builds the Laika filter as a group of three stages: two soft-light blends over the same drawable
 * texture, followed by a lookup. It also provides a bean ranging from 0 to 1.2 that starts at 1.2.
 * The lookup has to stay last, with the blends ahead of it, because
 * ImageFilterUtil.progressIntensity retunes the group by position.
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
 * Laika滤镜
 */
public class LaikaImageFilterBuilder extends BaseImageFilterBuilder {

    public static final float MIN_INTENSITY = 0F;
    /**
     * The upper bound is above 1, so at the starting value the lookup receives an intensity of
     * 1.2.
     */
    public static final float MAX_INTENSITY = 1.2F;
    public static final float DEFAULT_INTENSITY = 1.2F;

    public static ImageFilterBean generateBean(Context context, float progress){
         return new ImageFilterBean(
                 context,
                Constants.ImageFilter.ID_LAIKA,
                context.getString(R.string.operation_image_filter_name_laika),
                LaikaImageFilterBuilder.MAX_INTENSITY,
                LaikaImageFilterBuilder.MIN_INTENSITY,
                progress);
    }

    @Override
    public GPUImageFilter build(Context context, float progress) {
        // The order of the list is the rendering order of the group and also the layout that
        // progressIntensity expects.
        List<GPUImageFilter> filters = new ArrayList<>();
        //结构：SOFTLIGHT叠加 + LOOKUP

        filters.add(createSoftLightBlendFilter(BitmapUtil.createBitmapByRes(context, R.drawable.lut_00022_2), 0.3f / 1.0f, progress));
        // This repeats the first blend exactly, so the soft-light overlay is applied twice. The
        // 0.3f / 1.0f argument evaluates to 0.3.
        filters.add(createSoftLightBlendFilter(BitmapUtil.createBitmapByRes(context, R.drawable.lut_00022_2), 0.3f / 1.0f, progress));

        // The lookup goes last; progressIntensity sets its intensity directly to progress.
        filters.add(createLookupFilter(BitmapUtil.createBitmapByRes(context, R.drawable.lut_00001_2), progress));
        return new GPUImageFilterGroup(filters);
    }
}
