/*
 * Writes SDK messages to the Android debug log, and writes exceptions as warnings under the
 * "abtest" tag.
 */
package com.sankuai.meituan.abtestv2;

import android.util.Log;

/**
 * Debug log of the SDK's loaders.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logException(Throwable e) {
        Log.w("abtest", e);
    }
}
