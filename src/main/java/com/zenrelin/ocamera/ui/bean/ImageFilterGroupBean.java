/*
 * Keeps the seven filter settings applied to an image: a base filter plus brightness, contrast,
 * fade, saturation, sharpen and temperature adjustments. It turns them into one
 * GPUImageFilterGroup. Each setting is created lazily from its builder's default intensity the
 * first time it is read, and updateFilter can replace it by type. getImageFilterGroup adds the
 * filters in a fixed order, and getFilterOnImageFilterGroup relies on that same order to pick a
 * filter back out of a group by its type.
 */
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
import com.zenrelin.ocamera.framework.Constants;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class ImageFilterGroupBean {

    /**
     * Passed to every builder and to ImageFilterUtil when settings and filters are created.
     */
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
     * Builds a new group on each call, with fresh filters made from each setting's current id and
     * intensity. Changes made through updateFilter show up only in groups built afterwards. Going
     * through the getters fills any unset setting with its default first.
     */
    public GPUImageFilterGroup getImageFilterGroup() {
        GPUImageFilterGroup imageFilterGroup = new GPUImageFilterGroup();
        // Add order fixes each filter's index in the group: base 0, brightness 1, contrast 2, fade
        // 3, saturation 4, sharpen 5, temperature 6. Only the base filter also passes filterPath
        // and isShadow.
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getImageFilterBean().id, getImageFilterBean().intensity, getImageFilterBean().filterPath, getImageFilterBean().isShadow));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getBrightnessFilterBean().id, getBrightnessFilterBean().intensity));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getContrastFilterBean().id, getContrastFilterBean().intensity));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getFadeFilterBean().id, getFadeFilterBean().intensity));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getSaturationFilterBean().id, getSaturationFilterBean().intensity));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getSharpenFilterBean().id, getSharpenFilterBean().intensity));
        imageFilterGroup.addFilter(ImageFilterUtil.createFilterById(context, getTemperatureFilterBean().id, getTemperatureFilterBean().intensity));

        return imageFilterGroup;
    }

    /**
     * The first call creates the base setting at the default builder's default intensity; later
     * calls return that same object until updateFilter replaces it.
     */
    public ImageFilterBean getImageFilterBean() {
        if (imageFilterBean == null) {
            imageFilterBean = DefaultImageFilterBuilder.generateBean(context, DefaultImageFilterBuilder.DEFAULT_INTENSITY); }
        return imageFilterBean;
    }

    /**
     * Same lazy default as the base filter, here for brightness; the contrast, fade, saturation,
     * sharpen and temperature getters below follow it with their own builders.
     */
    private ImageFilterBean getBrightnessFilterBean() {
        if (brightnessFilterBean == null) {
            brightnessFilterBean = BrightnessImageFilterBuilder.generateBean(context, BrightnessImageFilterBuilder.DEFAULT_INTENSITY); }
        return brightnessFilterBean;
    }

    private ImageFilterBean getContrastFilterBean() {
        if (contrastFilterBean == null) {
            contrastFilterBean = ContrastImageFilterBuilder.generateBean(context, ContrastImageFilterBuilder.DEFAULT_INTENSITY); }
        return contrastFilterBean;
    }

    private ImageFilterBean getFadeFilterBean() {
        if (fadeFilterBean == null) {
            fadeFilterBean = FadeImageFilterBuilder.generateBean(context, FadeImageFilterBuilder.DEFAULT_INTENSITY); }
        return fadeFilterBean;
    }

    private ImageFilterBean getSaturationFilterBean() {
        if (saturationFilterBean == null) {
            saturationFilterBean = SaturationFilterBuilder.generateBean(context, SaturationFilterBuilder.DEFAULT_INTENSITY); }
        return saturationFilterBean;
    }

    private ImageFilterBean getSharpenFilterBean() {
        if (sharpenFilterBean == null) {
            sharpenFilterBean = SharpenFilterBuilder.generateBean(context, SharpenFilterBuilder.DEFAULT_INTENSITY); }
        return sharpenFilterBean;
    }

    /**
     * Public like the base getter, so callers can read the temperature setting directly; it still
     * creates the default on first use.
     */
    public ImageFilterBean getTemperatureFilterBean() {
        if (temperatureFilterBean == null) {
            temperatureFilterBean = TemperatureFilterBuilder.generateBean(context, TemperatureFilterBuilder.DEFAULT_INTENSITY); }
        return temperatureFilterBean;
    }

    // 类型: 1 默认, 2 亮度, 3 对比度, 4 褪色度, 5 饱和度, 6 锐化度, 7 色温
    public ImageFilterBean getImageFilterByType(int imageFilterType){
        switch (imageFilterType) {
            // Each case goes through the lazy getter, so a valid type never yields null.
            case Constants.ImageFilter.TYPE_IMAGE:return getImageFilterBean();
            case Constants.ImageFilter.TYPE_BRIGHTNESS:return getBrightnessFilterBean();
            case Constants.ImageFilter.TYPE_CONTRAST:return getContrastFilterBean();
            case Constants.ImageFilter.TYPE_FADE:return getFadeFilterBean();
            case Constants.ImageFilter.TYPE_SATURATION:return getSaturationFilterBean();
            case Constants.ImageFilter.TYPE_SHARPEN:return getSharpenFilterBean();
            case Constants.ImageFilter.TYPE_TEMPERATURE:return getTemperatureFilterBean();
        }
        // Reached only for a type outside the seven cases.
        return null;
    }

    /**
     * Replaces the stored setting for the type. Passing null resets it, so the next read recreates
     * the default. Unknown types change nothing.
     */
    public void updateFilter(int imageFilterType, ImageFilterBean imageFilterBean){
        switch (imageFilterType) {
            case Constants.ImageFilter.TYPE_IMAGE:this.imageFilterBean = imageFilterBean;break;
            case Constants.ImageFilter.TYPE_BRIGHTNESS:brightnessFilterBean = imageFilterBean;break;
            case Constants.ImageFilter.TYPE_CONTRAST:contrastFilterBean = imageFilterBean;break;
            case Constants.ImageFilter.TYPE_FADE:fadeFilterBean = imageFilterBean;break;
            case Constants.ImageFilter.TYPE_SATURATION:saturationFilterBean = imageFilterBean;break;
            case Constants.ImageFilter.TYPE_SHARPEN:sharpenFilterBean = imageFilterBean;break;
            case Constants.ImageFilter.TYPE_TEMPERATURE:temperatureFilterBean = imageFilterBean;break;
        }
    }

    // 滤镜在组中的位置与 getImageFilterGroup 的添加顺序一致
    public GPUImageFilter getFilterOnImageFilterGroup(int imageFilterType, GPUImageFilterGroup imageFilterGroup){
        // Indexes match the add order in getImageFilterGroup. A group with fewer filters makes get
        // throw IndexOutOfBoundsException; for example, asking for temperature needs index 6, so
        // the group needs at least seven filters.
        switch (imageFilterType) {
            case Constants.ImageFilter.TYPE_IMAGE:return imageFilterGroup.getFilters().get(0);
            case Constants.ImageFilter.TYPE_BRIGHTNESS:return imageFilterGroup.getFilters().get(1);
            case Constants.ImageFilter.TYPE_CONTRAST:return imageFilterGroup.getFilters().get(2);
            case Constants.ImageFilter.TYPE_FADE:return imageFilterGroup.getFilters().get(3);
            case Constants.ImageFilter.TYPE_SATURATION:return imageFilterGroup.getFilters().get(4);
            case Constants.ImageFilter.TYPE_SHARPEN:return imageFilterGroup.getFilters().get(5);
            case Constants.ImageFilter.TYPE_TEMPERATURE:return imageFilterGroup.getFilters().get(6);
        }
        // Unknown types return null without touching the group.
        return null;
    }
}
