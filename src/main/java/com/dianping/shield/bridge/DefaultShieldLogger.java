package com.dianping.shield.bridge;

import android.util.Log;

/**
 * Writes shield's messages to the Android log, keeping those at or above the set level
 * (android.util.Log priorities; Integer.MAX_VALUE silences it).
 */
public class DefaultShieldLogger implements ShieldLogger {
    private static final String TAG = "Shield";
    private volatile int logLevel = Log.INFO;

    @Override
    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    @Override
    public void i(String message) {
        if (Log.INFO >= logLevel) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    @Override
    public void error(String message) {
        if (Log.ERROR >= logLevel) {
            Log.e(TAG, String.valueOf(message));
        }
    }
}
