package com.dianping.util;

import android.content.Context;

/**
 * Keeps the deepest touch dispatch level the device has recorded, for the touch monitor.
 */
public final class DeviceUtils {
    private static volatile int maxDispatchLevel;

    private DeviceUtils() {
    }

    public static void record(Context context, int dispatchLevel) {
        if (dispatchLevel > maxDispatchLevel) {
            maxDispatchLevel = dispatchLevel;
        }
    }
}
