/*
 * Builds the named colour filter as a single lookup over a bundled table image, and describes it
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

public class ChenshaImageFilterBuilder extends BaseImageFilterBuilder {

    /**
     * Range 0 to 1 with a default of 1, so the filter starts at full strength; 0.5 mixes source
     * and table equally.
     */
    public static final float DEFAULT_INTENSITY = 1f;
    public static final float MAX_INTENSITY = 1f;
    public static final float MIN_INTENSITY = 0;

    public static ImageFilterBean generateBean(Context context, float intensity){
        return new ImageFilterBean(context, Constants.ImageFilter.ID_CHENSHA, context.getString(R.string.operation_image_filter_name_chensha), MAX_INTENSITY, MIN_INTENSITY, intensity);
    }

    @Override
    public GPUImageFilter build(Context context, float intensity) {
        Bitmap bitmap = BitmapUtil.createBitmapByRes(context, R.drawable.lut_00023);
        return createLookupFilter(bitmap, intensity);
    }
}
