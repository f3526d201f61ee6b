package com.meituan.retail.common;

import android.util.Log;

/**
 * The retail code log: named events with a message, at info or error level. Errors marked for
 * upload (those the monitoring side asks for) carry the "upload" tag, for the log collector to
 * pick up.
 */
public final class MCCodeLog {
    public static final String TAG = "MCCodeLog";
    private static final MCCodeLog INSTANCE = new MCCodeLog();

    public static MCCodeLog getInstance() {
        return INSTANCE;
    }

    public void i(String event, String message) {
        Log.i(TAG, event + ": " + message);
    }

    public void e(String event, String message) {
        e(false, event, message);
    }

    public void e(boolean upload, String event, String message) {
        Log.e(upload ? TAG + "/upload" : TAG, event + ": " + message);
    }
}
