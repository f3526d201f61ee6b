/*
 * Static wrappers over android.util.Log that always use the tag "msi", for debug, info and error
 * messages, stack-trace text, API responses and API events. Each message goes through
 * String.valueOf first, so a null message is logged as the text "null".
 */
package com.meituan.msi.log;

import android.util.Log;

import com.meituan.msi.api.ApiRequest;

/**
 * Log of the MSI layer (android.util.Log under the tag "msi").
 */
public final class MsiLogger {
    public static final String TAG = "msi";

    private MsiLogger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static void logResponse(Object response) {
        Log.i(TAG, "response: " + response);
    }

    public static void logEvent(String msg, ApiRequest<?> request, String key, int count, float rate) {
        // For example, key "click", count 3 and rate 0.5 give "click x3 (rate 0.5) api start:
        // ui.showToast: done" when the request has scope ui and name showToast and msg is "done".
        Log.i(TAG, key + " x" + count + " (rate " + rate + ") " + getApiStartLogContent(request) + ": " + msg);
    }

    public static String getApiStartLogContent(ApiRequest<?> request) {
        // A null request adds nothing, so logEvent can still be called for events that have no
        // request.
        if (request == null) {
            return "";
        }
        return "api start: " + request.getScope() + "." + request.getName();
    }
}
