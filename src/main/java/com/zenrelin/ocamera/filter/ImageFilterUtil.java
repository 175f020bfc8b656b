/*
 * Maps a filter id string to a GPUImage filter and to a matching ImageFilterBean, renders a filter
 * onto a Bitmap, and retunes an already built filter's strength. createFilterById hands the raw
 * progress to one builder per known id. progressIntensity later changes that same filter in place,
 * choosing what to set by the filter's runtime type rather than its id. It therefore relies on the
 * shapes the builders produce: a single lookup filter, a group whose last member is a lookup with
 * MyGPUImageMixBlendFilter members before it, or a saturation, sharpen or white-balance filter.
 * createBeanById pairs an id with its builder's range and starting value.
 */
package com.zenrelin.ocamera.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class ImageFilterUtil {

    /**
     * 根据filterId创建对应GPUImageFilter对象实例
     * @param progress 滤镜进度
     */
    public static GPUImageFilter createFilterById(Context context, String filterId, float progress){
        // Passes null file name and shadow flag, so an id that matches no case reaches the
        // file-backed builder with no file to load.
        return createFilterById(context, filterId, progress, null, null);
    }

    /**
     * 根据filterId创建对应GPUImageFilter对象实例，未知的filterId按文件滤镜处理
     * @param progress 滤镜进度
     * @param fileName 文件滤镜名称
     * @param isShadow 文件滤镜是否先叠加两层柔光
     */
    public static GPUImageFilter createFilterById(Context context, String filterId, float progress, String fileName, Boolean isShadow){
        // Switching on a null String throws NullPointerException, so filterId must be non-null.
        switch (filterId){
            // Each builder reads progress in its own units. Saturation takes 0 to 2, sharpen 0 to
            // 1.5 and temperature 0 to 10000, while the lookup-based filters take an intensity.
            case Constants.ImageFilter.ID_BRIGHTNESS:
                return new BrightnessImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_CONTRAST:
                return new ContrastImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_FADE:
                return new FadeImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_SATURATION:
                return new SaturationFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_SHARPEN:
                return new SharpenFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_TEMPERATURE:
                return new TemperatureFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_GUOFENG:
                return new GuofengImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_LAIKA:
                return new LaikaImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_GANLAN:
                return new GanlanImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_CHENSHA:
                return new ChenshaImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_KONGQUE:
                return new KongqueImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_SHENYAN:
                return new ShenyanImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_SHUIQING:
                return new ShuiqingImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_QIANTENG:
                return new QiantengImageFilterBuilder().build(context, progress);

            case Constants.ImageFilter.ID_DEFAULT:
                return new DefaultImageFilterBuilder().build(context, progress);

            default:
                // Any unrecognised id, including an empty string, falls through to the file-backed
                // builder; fileName and isShadow are only used here.
                return new FileImageFilterBuilder().build(context, fileName, progress, isShadow);
        }
    }

    /**
     * 根据参数，返回执行滤镜后的Bitmap对象
     */
    public static Bitmap progressImageFilter(Context context, Bitmap bitmap, GPUImageFilter filter){
        // Each call creates a fresh GPUImage, sets the bitmap and then the filter, and returns the
        // rendered result. The same filter object can later be retuned with progressIntensity and
        // applied again.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * 对不同类型的滤镜，进行不同的进度变化
     */
    public static void progressIntensity(GPUImageFilter filter, float progress) {
        // The branch is chosen by the filter's runtime type. Any filter matching none of these
        // types keeps its current settings, and the call silently does nothing.
        if(filter instanceof GPUImageLookupFilter){
            ((GPUImageLookupFilter) filter).setIntensity(progress);
        }else if(filter instanceof GPUImageFilterGroup){
            // A group is read by position: the last member must be a GPUImageLookupFilter and
            // every earlier member a MyGPUImageMixBlendFilter. Any other layout fails on the
            // casts. An empty group fails at get(-1).
            GPUImageFilterGroup filterGroup = ((GPUImageFilterGroup) filter);
            List<GPUImageFilter> filters = filterGroup.getFilters();
            ((GPUImageLookupFilter)filters.get(filters.size() - 1)).setIntensity(progress);
            // The loop stops before the last index, so the lookup member is never cast to a mix
            // filter. Each blend's mix scales its own maximum: if getMaxMix() returns 0.3,
            // progress 0.6 gives a mix of 0.18.
            for(int i = 0; i < filters.size() - 1; i++){
                ((MyGPUImageMixBlendFilter) filterGroup.getFilters().get(i)).setMix(((MyGPUImageMixBlendFilter) filterGroup.getFilters().get(i)).getMaxMix() * progress);
            }
        }else if(filter instanceof GPUImageSaturationFilter){
            ((GPUImageSaturationFilter)filter).setSaturation(progress);
        }else if(filter instanceof GPUImageSharpenFilter){
            ((GPUImageSharpenFilter)filter).setSharpness(progress);
        }else if(filter instanceof GPUImageWhiteBalanceFilter){
            ((GPUImageWhiteBalanceFilter) filter).setTemperature(progress);
        }
    }

    /**
     * 根据filterId创建对应ImageFilterBean对象实例
     */
    public static ImageFilterBean createBeanById(Context context, String filterId, Float defaultProgress){
        switch (filterId){
            case Constants.ImageFilter.ID_DEFAULT:
                // When no progress is given, each case supplies its builder's starting value:
                // DEFAULT_INTENSITY (1 for full-strength lookups, 0 for adjustments that are
                // neutral at zero), or MAX_INTENSITY for Laika and Qianteng.
                return DefaultImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : DefaultImageFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_CHENSHA:
                return ChenshaImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : ChenshaImageFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_GANLAN:
                return GanlanImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : GanlanImageFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_GUOFENG:
                return GuofengImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : GuofengImageFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_KONGQUE:
                return KongqueImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : KongqueImageFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_LAIKA:
                // Laika and Qianteng start at MAX_INTENSITY, which equals their DEFAULT_INTENSITY
                // (1.2 and 0.8), so either constant gives the same bean.
                return LaikaImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : LaikaImageFilterBuilder.MAX_INTENSITY);

            case Constants.ImageFilter.ID_SHENYAN:
                return ShenyanImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : ShenyanImageFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_SHUIQING:
                return ShuiqingImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : ShuiqingImageFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_QIANTENG:
                return QiantengImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : QiantengImageFilterBuilder.MAX_INTENSITY);

            case Constants.ImageFilter.ID_BRIGHTNESS:
                return BrightnessImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : BrightnessImageFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_CONTRAST:
                return ContrastImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : ContrastImageFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_FADE:
                return FadeImageFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : FadeImageFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_SATURATION:
                return SaturationFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : SaturationFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_SHARPEN:
                return SharpenFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : SharpenFilterBuilder.DEFAULT_INTENSITY);

            case Constants.ImageFilter.ID_TEMPERATURE:
                return TemperatureFilterBuilder.generateBean(context, defaultProgress != null ? defaultProgress : TemperatureFilterBuilder.DEFAULT_INTENSITY);
            default:
                break;
        }
        // Any id not listed here yields null, including file-backed filters that createFilterById
        // would still build. Callers must handle a null bean.
        return null;
    }
}
