package com.meituan.android.recce.utils;

/** The Recce runtime's trace lines; they go to the debug log. */
public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static void log(String message) {
        LogUtils.d(message);
    }

    public static void log(String tag, String message) {
        LogUtils.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        LogUtils.d(tag, message);
    }
}
