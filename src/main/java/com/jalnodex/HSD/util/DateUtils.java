/*
 * Formats millisecond times with SimpleDateFormat in the default locale and time zone, and counts
 * whole minutes, hours or days between two timestamp strings. format and formatDate, and format
 * and formatNow, are the same methods under two names.
 */
package com.jalnodex.HSD.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化（本地时区）
 */
public class DateUtils {

    private static final String TIMESTAMP = "yyyy-MM-dd HH:mm:ss";

    /**
     * Length of one unit of difference: 0 minutes, 1 hours, 2 days.
     */
    private static final long[] UNIT_MILLIS = {60000L, 3600000L, 86400000L};

    public static String format(String pattern, long millis) {
        // A new SimpleDateFormat is built per call, because SimpleDateFormat instances must not be
        // shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(String pattern, long millis) {
        return format(pattern, millis);
    }

    /**
     * The current time in the pattern.
     */
    public static String format(String pattern) {
        return format(pattern, System.currentTimeMillis());
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String now() {
        return format(TIMESTAMP);
    }

    /**
     * Whole units (see UNIT_MILLIS) from start to end, both "yyyy-MM-dd HH:mm:ss"; 0 if either
     * does not parse.
     */
    public static int difference(String start, String end, int unit) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP, Locale.getDefault());
            long millis = format.parse(end).getTime() - format.parse(start).getTime();
            // Integer division truncates toward zero. Times 90 minutes apart with unit 1 give 1,
            // and an end 90 minutes before the start gives -1. A unit outside 0 to 2 throws inside
            // the try and so gives 0.
            return (int) (millis / UNIT_MILLIS[unit]);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
