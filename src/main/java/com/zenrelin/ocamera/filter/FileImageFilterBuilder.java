/*
 * Builds a filter from a lookup table image stored at a file path rather than a bundled resource.
 * With the shadow flag, two bundled blend layers run ahead of the file lookup inside one filter
 * group; without it, the file lookup alone is returned. The same intensity scales every stage.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;

public class FileImageFilterBuilder extends BaseImageFilterBuilder {

    @Override
    public GPUImageFilter build(Context context, String path, float intensity, boolean isShadow) {
        GPUImageFilter gpuImageFilter;
        // Shadow filters stack two soft light blends before the file lookup, and order sets the
        // result.
        if (isShadow){
            List<GPUImageFilter> filters = new ArrayList<>();
            Bitmap bitmapR5 = BitmapUtil.createBitmapByRes(context, R.drawable.lut_00022_2);
            // With mix factor 0.3 and intensity 1, the blend gets 0.3 and 0.3; at intensity 0.5
            // its second value drops to 0.15.
            GPUImageMixBlendFilter mixBlendFilterR5 = createSoftLightBlendFilter(bitmapR5, 0.3f, intensity);
            filters.add(mixBlendFilterR5);

            Bitmap bitmapB10 = BitmapUtil.createBitmapByRes(context, R.drawable.lut_00022_1);
            GPUImageMixBlendFilter mixBlendFilterB10 = createSoftLightBlendFilter(bitmapB10, 0.3f, intensity);
            filters.add(mixBlendFilterB10);

            // BitmapFactory.decodeFile returns null when the path cannot be read or decoded, and
            // that result goes to the lookup filter as is.
            Bitmap bitmapFile       = BitmapFactory.decodeFile(path);
            GPUImageLookupFilter lookupFilterFile       = createLookupFilter(bitmapFile, intensity);
            filters.add(lookupFilterFile);

            // The group feeds each filter's output into the next, in list order.
            gpuImageFilter = new GPUImageFilterGroup(filters);
        }else {
            // Without the shadow flag only the file lookup is applied, with no blends.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            gpuImageFilter = createLookupFilter(bitmap, intensity);
        }
        return gpuImageFilter;
    }
}
