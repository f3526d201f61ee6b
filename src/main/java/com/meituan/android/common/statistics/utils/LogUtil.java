package com.meituan.android.common.statistics.utils;

import android.util.Log;

/** The statistics SDK's log. */
public final class LogUtil {
    public static final String TAG = "statistics";

    private LogUtil() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /** prefix + the throwable's class and message, cut to at most maxLength characters. */
    public static String truncateThrowableMessage(String prefix, Throwable tr, int maxLength) {
        String text = String.valueOf(prefix) + (tr == null ? "" : tr.getClass().getName() + ": " + tr.getMessage());
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
}
