package com.alipay.sdk.deviceid;

import android.os.Process;
import android.os.SystemClock;

/** The host app's start times (the shrinker moved this app class into a library package). */
public final class c_2 {

    private c_2() {
    }

    /** The wall-clock time the host app's process started, in milliseconds. */
    public static long O() {
        return System.currentTimeMillis() - (SystemClock.uptimeMillis() - Process.getStartUptimeMillis());
    }
}
