package com.meituan.android.common.horn2.storage;

import android.util.Log;

/** The log of the config (horn) storage and of the modules that report through it. */
public final class HornLogger {
    private static final String TAG = "horn";

    private HornLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
