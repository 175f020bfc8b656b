/*
 * Builds a fade adjustment as a lookup filter over a bundled table image; generateBean describes
 * it with a signed range.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.util.BitmapUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FadeImageFilterBuilder extends BaseImageFilterBuilder {

    /**
     * The default of 0 leaves the image untouched; the slider spans -1 to 1.
     */
    public static final float DEFAULT_INTENSITY = 0f;
    public static final float MAX_INTENSITY = 1f;
    public static final float MIN_INTENSITY = -1f;

    public static ImageFilterBean generateBean(Context context, float intensity){
        return new ImageFilterBean(context, Constants.ImageFilter.ID_FADE, context.getString(R.string.operation_composition_fade), MAX_INTENSITY, MIN_INTENSITY, intensity);
    }

    @Override
    public GPUImageFilter build(Context context, float intensity) {
        // Negative intensity is handed straight to the lookup filter with no clamping.
        Bitmap bitmap = BitmapUtil.createBitmapByRes(context, R.drawable.lut_00032);
        return createLookupFilter(bitmap, intensity);
    }
}
