package com.talnerix.miduoduo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parse and format helpers that create a new SimpleDateFormat per call, since that class is not
 * thread-safe.
 */
public class DateUtil {
    /**
     * 日期字符串转换成Date
     *
     * @param str    日期字符串
     * @param format 格式
     * @return Date对象
     */
    public static Date strToDate(String str, String format) {
        // Uses the device locale, so month or weekday names in the pattern must match that
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 日期转换成String
     *
     * @param date   Date
     * @param format 格式
     * @return String
     */
    public static String dateToStr(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }
}
