/*
 * Names the keys the app keeps in its default SharedPreferences and wraps typed reads and writes
 * of them. Every method takes a Context only to reach that one preferences file, so all keys share
 * one namespace. Some constants serve as prefixes, for example GUIDE_NEW_FILTER followed by a
 * filter name. Writes use apply, so they update memory at once and reach disk in the background.
 */
package com.zenrelin.ocamera.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class StorageManager {
    // 开机页图片信息
    public static final String LAUNCH_IMAGE_INFO = "welcomeImageInfo2";
    // 印章文字颜色
    public static final String SEAL_FONT_COLOR = "sealFonColor2";
    // 印章文字
    public static final String SEAL_TEXT = "sealText";
    // 章的形状
    public static final String SEAL_STYLE_INDEX = "sealStyleIndex";
    // 滤镜信息
    public static final String FILTER_INFO = "filterInfo";
    // 字体信息
    public static final String FONT_TYPEFACE_INFO = "fontTypefaceInfo";
    // 推荐word
    public static final String RECOMMEND_TEXT = "recommendText";

    // 新滤镜引导 状态key
    public static final String GUIDE_NEW_FILTER = "guideNewFilter";
    // 新字体引导 状态key
    public static final String GUIDE_NEW_FONT_TYPEFACE = "guideNewFontTypeface";
    // 快速切换 文字引导
    public static final String GUIDE_FAST_SWITCH_TEXT = "guideFastSwitch";
    // 快速切换 呼吸动效引导
    public static final String GUIDE_FAST_SWITCH_BREATHING_ANIM = "guideFastSwitchBreathingAnim";
    // 曝光测光 状态key
    public static final String GUIDE_ADJUST = "guideAdjust";
    // 滤镜 状态key
    public static final String GUIDE_FILTER = "guideFilter";
    // 九宫格 状态key
    public static final String GUIDE_COMPOSITION = "guideComposition";
    // 圆形 状态key
    public static final String GUIDE_COMPOSITION_CIRCLE = "guideCompositionCircle";
    // 方形 状态key
    public static final String GUIDE_COMPOSITION_SQUARE = "guideCompositionSquare";

    // 是否显示拍照的提示
    public static final String IS_SHOW_CAMERA_TAKE_TIPS = "IS_SHOW_CAMERA_TAKE_TIPS";
    // 拍照 是否保存 原图
    public static final String IS_SAVE_ORIGIN_IMAGE = "IS_SAVE_ORIGIN_IMAGE";
    // 是否开启即拍即存
    public static final String IS_JI_PAI_JI_CUN = "IS_JI_PAI_JI_CUN";

    // 是否启动了相机
    public static final String IS_START_CAMERA = "IS_START_CAMERA";

    public static final String PATH_FOLDER = "PATH_FOLDER";
    public static final String PATH_IMAGE = "PATH_IMAGE";

    //游客id
    public static final String Visitor_Id = "Visitor_Id";

    /**
     * apply returns without waiting for the disk write, and a later read in the same process
     * already sees the new value.
     */
    public static void putString(Context context,String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context,String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context,String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as an empty string.
     */
    public static String getString(Context context,String key) {
        return getString(context, key, "");
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public static String getString(Context context,String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt(Context context,String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context,String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context,String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context,String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Removes every key in the file, including the cached filter list and all guide flags.
     */
    public static void clear(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

    /**
     * Removes a single key, after which reads return the supplied default.
     */
    public static void clear(Context context,String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
