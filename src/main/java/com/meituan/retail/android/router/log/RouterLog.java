/*
 * Logs router messages at debug level and router exceptions, with their stack trace, at warning
 * level.
 */
package com.meituan.retail.android.router.log;

import android.util.Log;

/** Log of the RouterMap router. */
public final class RouterLog {
    private static final String TAG = "RetailRouter";

    private RouterLog() {
    }

    public static void log(String tag, String message) {
        // The caller's tag goes into the message text.
        Log.d(TAG, tag + ": " + message);
    }

    public static void log(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
