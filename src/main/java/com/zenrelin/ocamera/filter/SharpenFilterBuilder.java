/*
 * Builds a GPUImage sharpen filter whose sharpness is the progress value. The bean runs from 0 to
 * 1.5 and starts at 0, where no sharpening is applied, so the slider can only add sharpness.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

/**
 * 锐度滤镜生成工厂
 */
public class SharpenFilterBuilder extends BaseImageFilterBuilder {
    public static final float MIN_INTENSITY = 0F;
    public static final float MAX_INTENSITY = 1.5F;
    /**
     * The starting value equals MIN_INTENSITY, so a new bean starts at the low end of the slider.
     */
    public static final float DEFAULT_INTENSITY = 0F;

    public static ImageFilterBean generateBean(Context context, float progress){
        return new ImageFilterBean(
                context,
                Constants.ImageFilter.ID_SHARPEN,
                context.getString(R.string.operation_composition_sharpen),
                SharpenFilterBuilder.MAX_INTENSITY,
                SharpenFilterBuilder.MIN_INTENSITY,
                progress);
    }

    @Override
    public GPUImageFilter build(Context context, float progress) {
        // progressIntensity later calls setSharpness with the same value, so retuning needs no
        // rebuild.
        return new GPUImageSharpenFilter(progress);
    }
}
