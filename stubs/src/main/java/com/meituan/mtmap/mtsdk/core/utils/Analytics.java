package com.meituan.mtmap.mtsdk.core.utils;

import android.util.Log;

import java.util.Map;

/** Map renderer stand-in (not rebuilt): the SDK's log lines and events, written to logcat. */
public final class Analytics {
    private static final String TAG = "MTMapSDK";

    private Analytics() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void reportEvent(String event, Map<String, ?> values) {
        Log.i(TAG, event + " " + values);
    }
}
