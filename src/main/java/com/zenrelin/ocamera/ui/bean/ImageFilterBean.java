/*
 * Carries one image filter's id, display name, current intensity and its allowed range. It also
 * has an optional file path, a shadow flag and the GPUImage filter object it applies.
 */
package com.zenrelin.ocamera.ui.bean;

import android.content.Context;

import com.zenrelin.ocamera.filter.ImageFilterUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ImageFilterBean {

    public String id;
    public String name;

    public float intensity; // 滤镜强度
    public float maxIntensity; // 最大滤镜强度
    public float minIntensity; // 最小滤镜强度
    public boolean isShadow;

    public String filterPath;

    public GPUImageFilter gpuImageFilter;

    /**
     * Arguments come as max, min, then the current intensity; gpuImageFilter stays null.
     */
    public ImageFilterBean(String id, String name, float maxIntensity, float minIntensity, float intensity) {
        this.id = id;
        this.name = name;
        this.intensity = intensity;
        this.maxIntensity = maxIntensity;
        this.minIntensity = minIntensity;
    }

    /**
     * Uses the given filter object as is; it is not checked against id or intensity.
     */
    public ImageFilterBean(String id, String name, float maxIntensity, float minIntensity, float intensity, GPUImageFilter gpuImageFilter) {
        this.id = id;
        this.name = name;
        this.intensity = intensity;
        this.maxIntensity = maxIntensity;
        this.minIntensity = minIntensity;
        this.gpuImageFilter = gpuImageFilter;
    }

    /**
     * Builds the filter once here from id and the starting intensity; later changes to the
     * intensity field do not rebuild gpuImageFilter.
     */
    public ImageFilterBean(Context context, String id, String name, float maxIntensity, float minIntensity, float intensity) {
        this.id = id;
        this.name = name;
        this.intensity = intensity;
        this.maxIntensity = maxIntensity;
        this.minIntensity = minIntensity;
        this.gpuImageFilter = ImageFilterUtil.createFilterById(context, id, intensity);
    }
}
