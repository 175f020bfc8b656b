/*
 * Builds a GPUImage white-balance filter whose temperature is the progress value, with the tint
 * fixed at 0. The bean runs from 0 to 10000 and starts at 5000, which GPUImage treats as no shift,
 * so lower values cool the image and higher ones warm it.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * 色温滤镜生成工厂
 */
public class TemperatureFilterBuilder extends BaseImageFilterBuilder {
    public static final float MIN_INTENSITY = 0F;
    public static final float MAX_INTENSITY = 10000F;
    /**
     * 5000 is the middle of the 0 to 10000 range, so the slider starts centred.
     */
    public static final float DEFAULT_INTENSITY = 5000F;

    public static ImageFilterBean generateBean(Context context, float progress){
        return new ImageFilterBean(
                context,
                Constants.ImageFilter.ID_TEMPERATURE,
                context.getString(R.string.operation_composition_color_temperature),
                TemperatureFilterBuilder.MAX_INTENSITY,
                TemperatureFilterBuilder.MIN_INTENSITY,
                progress);
    }

    @Override
    public GPUImageFilter build(Context context, float progress) {
        // Only the temperature follows progress; progressIntensity later calls setTemperature and
        // leaves the tint at 0.
        return new GPUImageWhiteBalanceFilter(progress, 0F);
    }
}
