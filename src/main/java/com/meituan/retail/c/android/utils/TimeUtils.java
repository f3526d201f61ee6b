package com.meituan.retail.c.android.utils;

/**
 * Splits a remaining time in milliseconds into whole hours, minutes and seconds for count-down
 * views; a negative time counts as zero.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** {hours, minutes 0-59, seconds 0-59}; hours are not capped at a day. */
    public static long[] splitHourMinSec(long millis) {
        long seconds = Math.max(0L, millis) / 1000L;
        return new long[]{seconds / 3600L, seconds / 60L % 60L, seconds % 60L};
    }

    public static long[] toHourMinSec(long millis) {
        return splitHourMinSec(millis);
    }

    public static long[] splitTime(long millis) {
        return splitHourMinSec(millis);
    }
}
