package com.evvenix.module.guess.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the guess module's records.
 */
public class DateUtils {
    public static final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /** A time in seconds since 1970 in the format; a text that is no such number as it is. */
    public static String dateToString(String seconds, SimpleDateFormat format) {
        try {
            return format.format(new Date(Long.parseLong(seconds) * 1000));
        } catch (Exception e) {
            return seconds;
        }
    }
}
