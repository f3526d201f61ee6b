package com.sankuai.meituan.abtestv2.utils;

import android.util.Log;

/** The A/B test module's log: one line under the module's tag, or under a tag of the caller's. */
public final class ABTestLog {
    public static final String TAG = "ABTestV2";

    private ABTestLog() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        logWithTag(tag, message);
    }

    public static void logWithTag(String tag, String message) {
        Log.i(TAG + "-" + tag, String.valueOf(message));
    }
}
