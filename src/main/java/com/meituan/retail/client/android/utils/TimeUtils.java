package com.meituan.retail.client.android.utils;

/** Count-down time splitting as the client views call it (the retail TimeUtils does the work). */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** {hours, minutes, seconds} of a remaining time in milliseconds. */
    public static long[] toHourMinuteSecond(long millis) {
        return com.meituan.retail.c.android.utils.TimeUtils.splitHourMinSec(millis);
    }
}
