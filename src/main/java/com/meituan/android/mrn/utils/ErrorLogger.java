package com.meituan.android.mrn.utils;

import android.util.Log;

/** Logs the errors MRN recovers from, under the tag of the place that caught them. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }
}
