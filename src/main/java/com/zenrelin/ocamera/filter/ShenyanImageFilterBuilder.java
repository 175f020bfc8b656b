/*
 * Builds the Shenyan filter as one lookup filter from a drawable table, using progress as its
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
 * 深岩滤镜
 */
public class ShenyanImageFilterBuilder extends BaseImageFilterBuilder {

    public static final float MIN_INTENSITY = 0F;
    public static final float MAX_INTENSITY = 1F;
    public static final float DEFAULT_INTENSITY = 1F;

    /**
     * The maximum is passed before the minimum, matching the constructor's argument order.
     */
    public static ImageFilterBean generateBean(Context context, float progress){
         return new ImageFilterBean(
                 context,
                Constants.ImageFilter.ID_SHENYAN,
                context.getString(R.string.operation_image_filter_name_shenyan),
                ShenyanImageFilterBuilder.MAX_INTENSITY,
                ShenyanImageFilterBuilder.MIN_INTENSITY,
                progress);
    }

    @Override
    public GPUImageFilter build(Context context, float progress) {
        // The table bitmap is fetched again on every build call, so each filter gets its own
        // input.
        return createLookupFilter(BitmapUtil.createBitmapByRes(context, R.drawable.lut_10003), progress);
    }
}
