package com.sankuai.meituan.mquic;

import android.util.Log;

/**
 * Log of the QUIC client. Event and packet traces are written only in debug mode (set by
 * MQuicManager, which also turns on the native library's log); connection milestones always.
 */
public final class MQuicLog {

    public static final String TAG = "MQuic";

    public static volatile boolean debug;

    private MQuicLog() {
    }

    /** An event trace, debug mode only. */
    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    /** A packet trace, debug mode only. */
    public static void packet(String message) {
        if (debug) {
            Log.v(TAG, message);
        }
    }

    /** A connection milestone (load, connect, close, read failure) under the caller's tag. */
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
