package com.meituan.msi.lib.map.utils.report;

import android.util.Log;

/** Log helpers of the report-switch config fetch and of the IM HTTP client (report). */
public final class ReceiverUtils {
    private static final String TAG = "ReportSwitcher";

    private ReceiverUtils() {
    }

    /** Marks a step of the fetch in the log. */
    public static void trace() {
        Log.v(TAG, "at " + new Throwable().getStackTrace()[1]);
    }

    public static void debug() {
        Log.d(TAG, "at " + new Throwable().getStackTrace()[1]);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "error", e);
    }

    /** Marks a step of the IM HTTP client in the log. */
    public static void report(String step) {
        Log.i(TAG, String.valueOf(step));
    }
}
