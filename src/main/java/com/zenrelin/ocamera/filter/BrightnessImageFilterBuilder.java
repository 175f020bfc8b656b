/*
 * Builds a brightness adjustment as a lookup filter over a bundled table image, and describes it
 * for the UI as an ImageFilterBean.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.util.BitmapUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class BrightnessImageFilterBuilder extends BaseImageFilterBuilder {

    /**
     * Range is -1 to 1; the default of 0 gives the lookup no weight, leaving the image as it was.
     */
    public static final float DEFAULT_INTENSITY = 0;
    public static final float MAX_INTENSITY = 1f;
    public static final float MIN_INTENSITY = -1f;

    public static ImageFilterBean generateBean(Context context, float intensity){
        // Passes the max bound, then the min bound, followed by the caller's current intensity.
        return new ImageFilterBean(context, Constants.ImageFilter.ID_BRIGHTNESS, context.getString(R.string.operation_composition_brightness), MAX_INTENSITY, MIN_INTENSITY, intensity);
    }

    @Override
    public GPUImageFilter build(Context context, float intensity) {
        Bitmap bitmap = BitmapUtil.createBitmapByRes(context, R.drawable.lut_00030);
        return createLookupFilter(bitmap, intensity);
    }
}
