/*
 * Writes straight to android.util.Log at info, warning and error levels, with no default tag and
 * no formatting.
 */
package com.meituan.retail.c.android.utils;

import android.util.Log;

/** The retail app's log lines, by tag and level. */
public final class RetailLog {
    private RetailLog() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message, Throwable error) {
        // Log appends the Throwable's stack trace; with a null Throwable only the message is
        // logged.
        Log.w(tag, message, error);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
