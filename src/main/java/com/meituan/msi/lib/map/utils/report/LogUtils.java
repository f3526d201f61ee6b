package com.meituan.msi.lib.map.utils.report;

import android.util.Log;

import java.util.Locale;

/** Log helper of the IM network check (the shrinker placed it in this package). */
public final class LogUtils {
    private static final String TAG = "NetCheck";

    private LogUtils() {
    }

    public static void info(String format, Object... args) {
        String message;
        try {
            message = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            message = format;
        }
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
