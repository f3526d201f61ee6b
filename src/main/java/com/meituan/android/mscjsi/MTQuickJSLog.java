package com.meituan.android.mscjsi;

import android.util.Log;

/**
 * Log of the QuickJS engine's Java side.
 */
public final class MTQuickJSLog {
    private static final String TAG = "MTQuickJS";

    private MTQuickJSLog() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
