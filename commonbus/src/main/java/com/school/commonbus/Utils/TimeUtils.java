/*
 * Formats dates as year-month-day hour:minute text and turns a millisecond string into that text.
 */
package com.school.commonbus.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class TimeUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public static String getTimeNow() {
        return getTimeFormatDate(new Date());
    }

    public static String getTimeFormatDate(Date date) {
        // A formatter is built per call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared.
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(date);
    }

    /**
     * 毫秒数的字符串转成时间文字，不是毫秒数时原样返回
     */
    public static String longToString(String time) {
        try {
            // Text that is not a whole number, null included, is returned unchanged.
            return getTimeFormatDate(new Date(Long.valueOf(time)));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
