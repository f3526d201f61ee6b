package com.meizu.cloud.pushinternal;

import android.util.Log;

/**
 * STAND-IN for the logger of the Meizu push SDK (not served by any registry): it writes the lines
 * to the Android log.
 */
public final class DebugLogger {
    private DebugLogger() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
