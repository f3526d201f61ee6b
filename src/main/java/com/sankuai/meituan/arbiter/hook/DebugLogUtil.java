/*
 * Writes the arbiter's lines under one tag and checks ArbiterHook's debuggable flag on every call,
 * so only errors are logged before injectInstrumentationHook has set that flag.
 */
package com.sankuai.meituan.arbiter.hook;

import android.util.Log;

/**
 * The arbiter's log: debug lines only in a debuggable app, errors always.
 */
public final class DebugLogUtil {
    public static final String TAG = "ArbiterHook";

    public static void log(Object... parts) {
        // Returns before joining the parts, so a release build does no string building here.
        if (!ArbiterHook.isDebug()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        Log.d(TAG, builder.toString());
    }

    public static void d(String message) {
        if (ArbiterHook.isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
