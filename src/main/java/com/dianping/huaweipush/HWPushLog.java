/*
 * Writes Huawei push lines to Android's log under one tag, failures at error level with their
 * stack trace.
 */
package com.dianping.huaweipush;

import android.util.Log;

/** The Huawei push channel's log. */
public final class HWPushLog {
    private static final String TAG = "HWPush";

    private HWPushLog() {
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
