package com.alipay.sdk.m.util;

import android.util.Log;

/** String checks of the file-path helpers, and the web console's log line. */
public final class c_2 {
    private c_2() {
    }

    /** True for null or "". */
    public static boolean F(String value) {
        return value == null || value.length() == 0;
    }

    /** Logs a warning line under the tag. */
    public static void G(String message, String tag) {
        Log.w(tag, String.valueOf(message));
    }
}
