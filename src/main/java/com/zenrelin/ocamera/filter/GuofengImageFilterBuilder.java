/*
 * Builds the named colour filter as a two-stage group: a bundled blend layer first, then a bundled
 * lookup table, both driven by the same intensity. generateBean describes it for the UI with a 0
 * to 1 range.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;

/**
 * 国风滤镜
 */
public class GuofengImageFilterBuilder extends BaseImageFilterBuilder {

    public static final float DEFAULT_INTENSITY = 1f;
    public static final float MAX_INTENSITY = 1f;
    public static final float MIN_INTENSITY = 0;

    public static ImageFilterBean generateBean(Context context, float intensity){
        return new ImageFilterBean(context, Constants.ImageFilter.ID_GUOFENG, context.getString(R.string.operation_image_filter_name_guofeng), MAX_INTENSITY, MIN_INTENSITY, intensity);
    }

    @Override
    public GPUImageFilter build(Context context, float intensity) {
        List<GPUImageFilter> filters = new ArrayList<>();
        Bitmap bitmapBG     = BitmapUtil.createBitmapByRes(context, R.drawable.lut_00008_1);
        // Mix factor 3 is ten times the 0.3 used by the file builder; at intensity 0.5 the second
        // value becomes 1.5, and at 0 it is 0.
        GPUImageMixBlendFilter mixBlendFilterBG     = createSoftLightBlendFilter(bitmapBG, 3f, intensity);
        filters.add(mixBlendFilterBG);

        Bitmap bitmapFile   = BitmapUtil.createBitmapByRes(context, R.drawable.lut_00033);
        // The lookup works on the blend's output, not on the raw image.
        GPUImageLookupFilter lookupFilterFile       = createLookupFilter(bitmapFile, intensity);
        filters.add(lookupFilterFile);

        // Wrapping both stages in one group lets callers apply them as a single filter.
        return new GPUImageFilterGroup(filters);
    }
}
