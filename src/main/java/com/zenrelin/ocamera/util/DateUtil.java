/*
 * Formats the current moment with the caller's SimpleDateFormat pattern in the default locale and
 * time zone; for example, DATE_UNDERLINE_FORMAT yields fourteen digits with no separators.
 */
package com.zenrelin.ocamera.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static final String DATE_VISUAL14FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_UNDERLINE_FORMAT = "yyyyMMddHHmmss";

    /**
     * 获取当前时间
     * @param format 格式化日期字符串
     */
    public static String getCurrentDateTime(String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        return sdf.format(date);
    }
}
