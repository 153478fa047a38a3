package com.renrono.yxapp.full.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats: the chat time stamps (HH:mm today, yyyy-MM-dd HH:mm before) and the yyyyMMdd day
 * numbers of the live viewing log.
 */
public class FormatUitl {

    public static final SimpleDateFormat sdf_HHMM = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public static final SimpleDateFormat sdf_YYYYMMDD_HHMM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public static String getTimeToS_DateByLong(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /** The day of the date in GMT as yyyyMMdd, e.g. "20240131". */
    public static String getDate_yyyyMMdd_GMT(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(date);
    }

    /** "20240131" gives "2024-01-31"; a value that is not yyyyMMdd is returned as it is. */
    public static String getDate_yyyyMMdd_to_(String yyyyMMdd) {
        try {
            Date d = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(yyyyMMdd);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
        } catch (ParseException e) {
            return yyyyMMdd;
        }
    }
}
