package com.renrono.yxapp.full.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the app. Every caller treats getSysTimeSecond() as milliseconds (message lts, sync
 * cursors less 10 * 60 * 1000, the 30-minute location window), so it returns milliseconds.
 */
public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";

    public static long getSysTimeSecond() {
        return System.currentTimeMillis();
    }

    /** The instant of the date in milliseconds (an instant is the same in every zone). */
    public static long getDateTime_GMT(Date date) {
        return date.getTime();
    }

    /** Today as yyyy-MM-dd, the form isToday(String) reads back. */
    public static String getToday() {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date());
    }

    public static boolean isToday(String day) {
        return getToday().equals(day);
    }

    public static boolean isToday(long millis) {
        return getToday().equals(new SimpleDateFormat(DAY, Locale.CHINA).format(new Date(millis)));
    }
}
