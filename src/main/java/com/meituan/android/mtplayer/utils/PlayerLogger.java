package com.meituan.android.mtplayer.utils;

import android.util.Log;

import com.dianping.networklog.Logan;

/**
 * The video player's log: its steps go to the Android log, errors also to the app log file
 * (Logan).
 */
public final class PlayerLogger {

    private static final int LOG_TYPE = 3;
    private static final String[] TAGS = {"MTPlayer"};

    private PlayerLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable error) {
        String line = "[" + tag + "] " + message + (error == null ? "" : " " + Log.getStackTraceString(error));
        Log.e(tag, line);
        Logan.w(line, LOG_TYPE, TAGS);
    }
}
