/*
 * Supplies the original, unfiltered look: build returns a plain GPUImageFilter, which draws the
 * image unchanged, and generateBean labels it for the filter list.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class DefaultImageFilterBuilder extends BaseImageFilterBuilder {

    public static final float DEFAULT_INTENSITY = 1f;
    public static final float MAX_INTENSITY = 1f;
    public static final float MIN_INTENSITY = 0;

    public static ImageFilterBean generateBean(Context context, float intensity){
        return new ImageFilterBean(context, Constants.ImageFilter.ID_DEFAULT, context.getString(R.string.operation_image_filter_name_orig), MAX_INTENSITY, MIN_INTENSITY, intensity);
    }

    /**
     * Intensity is ignored here; any value from 0 to 1 gives the same pass-through result.
     */
    @Override
    public GPUImageFilter build(Context context, float intensity) {
        return new GPUImageFilter();
    }
}
