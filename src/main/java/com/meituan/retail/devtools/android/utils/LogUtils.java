/*
 * Passes a tag and message to Android's debug-level log, either alone or with a throwable whose
 * stack trace is logged too.
 */
package com.meituan.retail.devtools.android.utils;

import android.util.Log;

/** Log of the developer tools. */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
