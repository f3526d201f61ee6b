package com.dianping.base.push.pushservice.util;

import android.content.Context;

/**
 * The push SDK's clock. The push server's time can't be had here, so it is the device's clock.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    public static long currentTimeMillis(Context context) {
        return System.currentTimeMillis();
    }

    public static long getTime(Context context) {
        return currentTimeMillis(context);
    }
}
