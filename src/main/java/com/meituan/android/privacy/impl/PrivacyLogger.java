package com.meituan.android.privacy.impl;

import android.util.Log;

/** The privacy layer's diagnostics, written to the Android log under the tag "privacy". */
public final class PrivacyLogger {
    public static final String TAG = "privacy";

    private PrivacyLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
