/*
 * Shared constants: the API base URL plus int and string codes for watermark, cover and filter
 * options, grouped in nested classes.
 */
package com.zenrelin.ocamera.framework;

/**
 * 基础常量
 */
public class Constants {
    public static final int IMAGE_SCALE_MINIMUM_DPI = 220;

    public static final class Host {
        /**
         * Ends with a slash, so relative endpoint paths can be appended directly.
         */
        public static final String API_BASE_URL = "http://api.photo-app.example/";
    }

    /**
     * 水印
     */
    public static final class Character {
        /**
         * The four watermark codes are all distinct, so a colour code can't be confused with an
         * orientation code.
         */
        public static final int COLOR_WHITE = 1;
        public static final int COLOR_BLACK = 2;

        public static final int ORIENTATION_HORIZONTAL = 3;
        public static final int ORIENTATION_VERTICAL = 4;
    }

    /**
     * 本地图片封面
     */
    public static final class ImageCover {
        /**
         * Cover shape types are positive and cover colour types negative, so the sign tells the
         * two kinds apart.
         */
        public static final int COVER_TYPE_CIRCLE = 1;
        public static final int COVER_TYPE_SQUARE = 2;
        public static final int COVER_COLOR_TYPE_WHITE = -1;
        public static final int COVER_COLOR_TYPE_BLACK = -2;
    }

    public static final class ImageFilter {
        /**
         * Int type codes 2 to 7 follow the same order as the string adjustment ids 00001 to 00006.
         */
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_BRIGHTNESS = 2;
        public static final int TYPE_CONTRAST = 3;
        public static final int TYPE_FADE = 4;
        public static final int TYPE_SATURATION = 5;
        public static final int TYPE_SHARPEN = 6;
        public static final int TYPE_TEMPERATURE = 7;

        public static final String ID_DEFAULT = "00000";

        /**
         * 亮度
         */
        public static final String ID_BRIGHTNESS = "00001";
        /**
         * 对比度
         */
        public static final String ID_CONTRAST = "00002";
        /**
         * 褪色
         */
        public static final String ID_FADE = "00003";
        /**
         * 饱和度
         */
        public static final String ID_SATURATION = "00004";
        /**
         * 锐化
         */
        public static final String ID_SHARPEN = "00005";
        /**
         * 色温
         */
        public static final String ID_TEMPERATURE = "00006";

        /**
         * Named filter ids use the 1000x range, apart from the 0000x ids of the default and the
         * single adjustments.
         */
        public static final String ID_QIANTENG = "10007";
        public static final String ID_SHUIQING = "10006";
        public static final String ID_SHENYAN = "10005";
        public static final String ID_KONGQUE = "10004";
        public static final String ID_CHENSHA = "10003";
        public static final String ID_GANLAN = "10002";
        public static final String ID_LAIKA = "10001";
        public static final String ID_GUOFENG = "10000";
    }
}
