/*
 * Writes debug-level logcat lines under the tag FloatLayer for the float layer code.
 */
package com.meituan.android.floatlayer.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "FloatLayer";

    private LogUtil() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
