package com.meituan.android.mss.utils;

import android.util.Log;

/** The upload component's log: one line per event, tagged with the step that wrote it. */
public final class MssLogger {
    private static final String TAG = "MssUpload";

    private MssLogger() {
    }

    public static void log(String step, String message) {
        Log.i(TAG, step + ": " + message);
    }

    public static void logDebug(String step, String message) {
        Log.d(TAG, step + ": " + message);
    }
}
