/*
 * Builds the Kongque filter as one lookup filter from a drawable table, using progress as its
 * intensity. It also describes the filter for the UI as a bean ranging from 0 to 1 that starts at
 * full strength.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.util.BitmapUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 孔雀滤镜
 */
public class KongqueImageFilterBuilder extends BaseImageFilterBuilder {

    public static final float MIN_INTENSITY = 0F;
    public static final float MAX_INTENSITY = 1F;
    public static final float DEFAULT_INTENSITY = 1F;

    /**
     * The bean constructor takes the maximum before the minimum, so the constant order here
     * matters.
     */
    public static ImageFilterBean generateBean(Context context, float progress){
         return new ImageFilterBean(
                 context,
                Constants.ImageFilter.ID_KONGQUE,
                context.getString(R.string.operation_image_filter_name_kongque),
                KongqueImageFilterBuilder.MAX_INTENSITY,
                KongqueImageFilterBuilder.MIN_INTENSITY,
                progress);
    }

    @Override
    public GPUImageFilter build(Context context, float progress) {
        // Every build call fetches the table bitmap again, so the builder keeps no state between
        // calls.
        return createLookupFilter(BitmapUtil.createBitmapByRes(context, R.drawable.lut_00002), progress);
    }
}
