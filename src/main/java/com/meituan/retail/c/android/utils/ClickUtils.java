package com.meituan.retail.c.android.utils;

import android.os.SystemClock;

/** Tells a second tap that comes too soon after the last one. */
public final class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    private ClickUtils() {
    }

    /** True when the last call was less than half a second ago; each call counts as a click. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
