package com.zenrelin.ocamera.ui.bean;

import android.content.Context;

import com.zenrelin.ocamera.filter.BrightnessImageFilterBuilder;
import com.zenrelin.ocamera.filter.ContrastImageFilterBuilder;
import com.zenrelin.ocamera.filter.DefaultImageFilterBuilder;
import com.zenrelin.ocamera.filter.FadeImageFilterBuilder;
import com.zenrelin.ocamera.filter.ImageFilterUtil;
import com.zenrelin.ocamera.filter.SaturationFilterBuilder;
import com.zenrelin.ocamera.filter.SharpenFilterBuilder;
import com.zenrelin.ocamera.filter.TemperatureFilterBuilder;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Holds one bean per adjustment type. Each bean is created lazily with its own default intensity.
 */
public class ImageFilterGroupBean {

    private Context context;

    // 默认滤镜
    private ImageFilterBean imageFilterBean;
    // 亮度滤镜
    private ImageFilterBean brightnessFilterBean;
    // 对比度滤镜
    private ImageFilterBean contrastFilterBean;
    // 褪色度滤镜
    private ImageFilterBean fadeFilterBean;
    // 饱和度滤镜
    private ImageFilterBean saturationFilterBean;
    // 锐化度滤镜
    private ImageFilterBean sharpenFilterBean;
    // 色温滤镜
    private ImageFilterBean temperatureFilterBean;

    public ImageFilterGroupBean(Context context) {
        this.context = context;
    }

    /**
     * Builds fresh filters on every call. The add order sets the index that
     * getFilterOnImageFilterGroup relies on, so both must change together.
     */
    public GPUImageFilterGroup getImageFilterGroup() {
        GPUImageFilterGroup imageFilterGroup = new GPUImageFilterGroup();
        // Only the default filter passes filterPath and isShadow. The adjustment filters are built
        // from id and intensity alone.
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getImageFilterBean().id, getImageFilterBean().intensity, getImageFilterBean().filterPath, getImageFilterBean().isShadow));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getBrightnessFilterBean().id, getBrightnessFilterBean().intensity));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getContrastFilterBean().id, getContrastFilterBean().intensity));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getFadeFilterBean().id, getFadeFilterBean().intensity));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getSaturationFilterBean().id, getSaturationFilterBean().intensity));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getSharpenFilterBean().id, getSharpenFilterBean().intensity));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getTemperatureFilterBean().id, getTemperatureFilterBean().intensity));

        return imageFilterGroup;
    }

    public ImageFilterBean getImageFilterBean() {
        if (imageFilterBean == null) {
            imageFilterBean = DefaultImageFilterBuilder.generateBean(context, 1.0f); }
        return imageFilterBean;
    }

    private ImageFilterBean getBrightnessFilterBean() {
        if (brightnessFilterBean == null) {
            brightnessFilterBean = BrightnessImageFilterBuilder.generateBean(context, 0.0f); }
        return brightnessFilterBean;
    }

    private ImageFilterBean getContrastFilterBean() {
        if (contrastFilterBean == null) {
            contrastFilterBean = ContrastImageFilterBuilder.generateBean(context, 0.0f); }
        return contrastFilterBean;
    }

    private ImageFilterBean getFadeFilterBean() {
        if (fadeFilterBean == null) {
            fadeFilterBean = FadeImageFilterBuilder.generateBean(context, 0.0f); }
        return fadeFilterBean;
    }

    private ImageFilterBean getSaturationFilterBean() {
        if (saturationFilterBean == null) {
            saturationFilterBean = SaturationFilterBuilder.generateBean(context, 1.0f); }
        return saturationFilterBean;
    }

    private ImageFilterBean getSharpenFilterBean() {
        if (sharpenFilterBean == null) {
            sharpenFilterBean = SharpenFilterBuilder.generateBean(context, 0.0f); }
        return sharpenFilterBean;
    }

    public ImageFilterBean getTemperatureFilterBean() {
        if (temperatureFilterBean == null) {
            // Temperature defaults to 5000, unlike the other adjustments, which default to 0 or 1.
            temperatureFilterBean = TemperatureFilterBuilder.generateBean(context, 5000.0f); }
        return temperatureFilterBean;
    }

    // 类型: 1 默认, 2 亮度, 3 对比度, 4 褪色度, 5 饱和度, 6 锐化度, 7 色温
    public ImageFilterBean getImageFilterByType(int imageFilterType){
        // Unknown types return null, so callers must check for it.
        switch (imageFilterType) {
            case 1:return getImageFilterBean();
            case 2:return getBrightnessFilterBean();
            case 3:return getContrastFilterBean();
            case 4:return getFadeFilterBean();
            case 5:return getSaturationFilterBean();
            case 6:return getSharpenFilterBean();
            case 7:return getTemperatureFilterBean();
        }
        return null;
    }

    /**
     * Passing null makes the next getter rebuild the default bean. Unknown types are silently
     * ignored.
     */
    public void updateFilter(int imageFilterType, ImageFilterBean imageFilterBean){
        switch (imageFilterType) {
            case 1:this.imageFilterBean = imageFilterBean;break;
            case 2:brightnessFilterBean = imageFilterBean;break;
            case 3:contrastFilterBean = imageFilterBean;break;
            case 4:fadeFilterBean = imageFilterBean;break;
            case 5:saturationFilterBean = imageFilterBean;break;
            case 6:sharpenFilterBean = imageFilterBean;break;
            case 7:temperatureFilterBean = imageFilterBean;break;
        }
    }

    // 滤镜在组中的位置与 getImageFilterGroup 的添加顺序一致
    public GPUImageFilter getFilterOnImageFilterGroup(int imageFilterType, GPUImageFilterGroup imageFilterGroup){
        // Assumes the group came from getImageFilterGroup with all seven filters. Unknown types
        // return null.
        switch (imageFilterType) {
            case 1:return imageFilterGroup.getFilters().get(0);
            case 2:return imageFilterGroup.getFilters().get(1);
            case 3:return imageFilterGroup.getFilters().get(2);
            case 4:return imageFilterGroup.getFilters().get(3);
            case 5:return imageFilterGroup.getFilters().get(4);
            case 6:return imageFilterGroup.getFilters().get(5);
            case 7:return imageFilterGroup.getFilters().get(6);
        }
        return null;
    }
}
