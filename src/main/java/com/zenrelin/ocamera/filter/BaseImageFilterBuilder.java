/*
 * Base for filter builders: both build overloads return a pass-through GPUImageFilter, and
 * subclasses override whichever one fits, either the intensity-only form or the file-path form.
 * Two protected helpers wrap a bitmap in a blend or lookup filter at the given strength.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;

/**
 * 滤镜构建基类，子类重写build返回具体滤镜
 */
public abstract class BaseImageFilterBuilder {


    /**
     * 返回一个滤镜
     *
     * @return GPUImageFilter
     */
    public GPUImageFilter build(Context context, float intensity){
        return new GPUImageFilter();
    }

    /**
     * 返回一个滤镜
     *
     * @return GPUImageFilter
     */
    public GPUImageFilter build(Context context, String path, float intensity, boolean isShadow){
        return new GPUImageFilter();
    }

    /**
     * 创建使用softlight叠加的MyGPUImageMixBlendFilter
     * @param mixBitmap
     * @param mixFactor
     * @param intensity
     */
    protected GPUImageMixBlendFilter createSoftLightBlendFilter(Bitmap mixBitmap, float mixFactor, float intensity){
        // The second argument is the mix factor scaled by intensity, e.g. 0.3 at intensity 0.5
        // gives 0.15, so intensity 0 always yields 0.
        MyGPUImageMixBlendFilter blendFilter = new MyGPUImageMixBlendFilter(mixFactor, mixFactor * intensity);
        blendFilter.setBitmap(mixBitmap);
        return blendFilter;
    }

    /**
     * 创建GPUImageLookupFilter
     * @param bitmap
     * @param intensity
     */
    protected GPUImageLookupFilter createLookupFilter(Bitmap bitmap, float intensity){
        GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
        lookupFilter.setBitmap(bitmap);
        // GPUImageLookupFilter mixes the original and looked-up colour by intensity: 0 keeps the
        // source, 1 uses the table fully.
        lookupFilter.setIntensity(intensity);
        return lookupFilter;
    }
}
