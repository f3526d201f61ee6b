package com.alipay.sdk.m.c;

import android.util.Log;

/**
 * App log helper that the shrinker placed in this package. Only the passport call forms live
 * here: w(error) and n(tag, message).
 */
public final class g {

    private g() {
    }

    /** Logs a caught exception. */
    public static void w(Throwable error) {
        Log.w("passport", error);
    }

    /** Logs a warning under the given tag. */
    public static void n(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
