package com.meituan.android.common.statistics.utils;

/**
 * The time the statistics events carry. No time server is asked here, so it is the device clock.
 */
public final class SntpUtil {
    private SntpUtil() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
