/*
 * Checks for 13-digit millisecond timestamp strings, and converts elapsedRealtime readings to
 * wall-clock milliseconds through an offset taken once when the class loads.
 */
package com.meituan.msc.common.utils;

import android.os.SystemClock;

public final class TimeUtils {
    // Wall Time = E - bootTimeOffset
    // E 是系统事件的绝对时间戳，指自从系统开机启动后，所经历的时间，包含处于休眠的时间段
    // 可以通过SystemClock.elapsedRealtime()方法获取
    public static final long bootTimeOffset = SystemClock.elapsedRealtime() - System.currentTimeMillis();

    public static boolean isThirteenDigitTimestamp(String timestamp) {
        if (timestamp == null || timestamp.length() != 13) {
            return false;
        }
        for (int i = 0; i < timestamp.length(); i++) {
            if (!Character.isDigit(timestamp.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static long elapsedToWallTime(long elapsedTime) {
        // Example: an offset taken as 5,000 - 1,000,000 = -995,000 maps a later reading of 8,000
        // to 1,003,000; changes to the wall clock after class load are not reflected.
        return elapsedTime - bootTimeOffset;
    }
}
