/*
 * Builds a GPUImage saturation filter whose saturation is the progress value itself. The bean runs
 * from 0 to 2 and starts at 1, which GPUImage renders with colours unchanged, while 0 removes all
 * colour.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * 饱和度生成工厂
 */
public class SaturationFilterBuilder extends BaseImageFilterBuilder {
    public static final float MIN_INTENSITY = 0F;
    public static final float MAX_INTENSITY = 2F;
    /**
     * The starting value of 1 sits in the middle of the 0 to 2 range, so the slider can either
     * reduce or boost saturation.
     */
    public static final float DEFAULT_INTENSITY = 1F;

    public static ImageFilterBean generateBean(Context context, float progress){
        return new ImageFilterBean(
                context,
                Constants.ImageFilter.ID_SATURATION,
                context.getString(R.string.operation_composition_saturation),
                SaturationFilterBuilder.MAX_INTENSITY,
                SaturationFilterBuilder.MIN_INTENSITY,
                progress);
    }

    @Override
    public GPUImageFilter build(Context context, float progress) {
        // progressIntensity later calls setSaturation with the same units, so build and retune
        // agree.
        return new GPUImageSaturationFilter(progress);
    }
}
