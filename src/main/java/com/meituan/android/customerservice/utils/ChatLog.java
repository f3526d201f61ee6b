package com.meituan.android.customerservice.utils;

import android.util.Log;

/**
 * The customer-service component's log, tagged with the class that writes.
 */
public final class ChatLog {
    private static final String TAG = "CustomerService";

    private ChatLog() {
    }

    public static void log(Class<?> source, String message) {
        Log.i(TAG, (source == null ? "" : source.getSimpleName() + ": ") + message);
    }
}
