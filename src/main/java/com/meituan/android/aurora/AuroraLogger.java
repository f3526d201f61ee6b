package com.meituan.android.aurora;

import android.util.Log;

/**
 * Log lines of the start-up engine, tagged "Aurora" and prefixed with the task id.
 */
public final class AuroraLogger {
    public static final String TAG = "Aurora";

    public static void d(String taskId, String message) {
        Log.d(TAG, taskId + " " + message);
    }
}
