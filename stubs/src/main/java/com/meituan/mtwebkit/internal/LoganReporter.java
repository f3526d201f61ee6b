// Plain stand-in for the web kernel's log upload (the mtwebkit kernel and its log server are not rebuilt here): lines go to the system log.
package com.meituan.mtwebkit.internal;

import android.util.Log;

public final class LoganReporter {

    private LoganReporter() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void report(String tag, String message, Throwable error) {
        Log.w(tag, String.valueOf(message), error);
    }
}
