package com.ixlavex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond times in the phone's time zone.
 */
public class DateUtils {

    /**
     * Date and time, e.g. "2019-03-08 14:05".
     */
    public static String format(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * The day alone, e.g. "2019-03-08"; equal texts mean the same day.
     */
    public static String formatDay(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatYear(long millis) {
        return format(millis, "yyyy");
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
