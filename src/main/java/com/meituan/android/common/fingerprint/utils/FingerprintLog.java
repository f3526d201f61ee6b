package com.meituan.android.common.fingerprint.utils;

import android.util.Log;

/**
 * Log lines of the fingerprint collectors: a failed reading (the collector goes on with what it
 * has) and debug notes.
 */
public final class FingerprintLog {

    public static final String TAG = "fingerprint";

    private FingerprintLog() {
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
