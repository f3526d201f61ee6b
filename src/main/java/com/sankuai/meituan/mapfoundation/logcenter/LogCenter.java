package com.sankuai.meituan.mapfoundation.logcenter;

import android.util.Log;

/**
 * The shared log of the map and location libraries: each line goes to the Android log under one
 * tag, at the level given (android.util.Log priorities; plain log() is INFO). report() marks a
 * line that the libraries hand on for upload.
 */
public final class LogCenter {
    private static final String TAG = "MapFoundation";

    private LogCenter() {
    }

    public static void log(String message) {
        log(Log.INFO, message);
    }

    public static void log(int level, String message) {
        int priority = Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level));
        Log.println(priority, TAG, String.valueOf(message));
    }

    public static void verbose(String message) {
        log(Log.VERBOSE, message);
    }

    public static void debug(String message) {
        log(Log.DEBUG, message);
    }

    public static void info(String message) {
        log(Log.INFO, message);
    }

    public static void warn(String message) {
        log(Log.WARN, message);
    }

    public static void error(String message) {
        log(Log.ERROR, message);
    }

    public static void report(String message) {
        log(Log.INFO, "[report] " + message);
    }
}
