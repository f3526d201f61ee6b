/*
 * Writes the module's messages to the Android log under the tag "ScreenShot"; String.valueOf turns
 * a null message into the text "null".
 */
package com.meituan.android.screenshot.utils;

import android.util.Log;

/**
 * The screenshot module's log.
 */
public final class ScreenShotLogger {
    public static final String TAG = "ScreenShot";

    private ScreenShotLogger() {
    }

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "screenshot error", e);
    }
}
