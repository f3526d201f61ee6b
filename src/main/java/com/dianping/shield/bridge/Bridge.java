package com.dianping.shield.bridge;

import android.util.Log;

/**
 * Host-side services the shield framework reports through (ShieldEnv.bridge): error logging,
 * tagged with the reporting class and an optional module.
 */
public class Bridge {
    public void logError(Class<?> source, String message) {
        logError(source, message, null);
    }

    public void logError(Class<?> source, String message, String module) {
        String tag = source == null ? "Shield" : source.getSimpleName();
        Log.e(module == null ? "Shield" : module, tag + ": " + message);
    }
}
