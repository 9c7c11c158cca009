package com.evvenix.support.component.util;

import com.evvenix.module.guess.util.DateUtils;

public class TimeUtils {
    /** A time in seconds since 1970 as "yyyy-MM-dd HH:mm"; a text that is no such number as it is. */
    public static String formatTime(String seconds) {
        return DateUtils.dateToString(seconds, DateUtils.sdf3);
    }
}
