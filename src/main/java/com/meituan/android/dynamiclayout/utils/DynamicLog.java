/*
 * Writes engine log lines to the Android log under tags prefixed with "DynamicLayout-". log and
 * debug check DebugConfig on each call, while the error and warning methods take the throwable's
 * message when they are given no text of their own.
 */
package com.meituan.android.dynamiclayout.utils;

import android.util.Log;

import com.meituan.android.dynamiclayout.config.DebugConfig;

/**
 * Log of the dynamic layout engine. Errors and warnings always go to the system log; plain log
 * lines and debug lines only in debug mode.
 */
public class DynamicLog {
    private static final String PREFIX = "DynamicLayout-";

    public static void log(String tag, Object... messages) {
        if (DebugConfig.isDebug()) {
            Log.d(PREFIX + tag, join(messages));
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (DebugConfig.isDebug()) {
            // With no arguments the format is logged as it stands, so a stray '%' cannot make
            // String.format fail.
            Log.d(PREFIX + tag, args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void error(String tag, Throwable e, Object... messages) {
        Log.e(PREFIX + tag, join(messages), e);
    }

    public static void logError(String tag, Throwable e) {
        // String.valueOf turns a missing message into the text "null".
        Log.e(PREFIX + tag, String.valueOf(e.getMessage()), e);
    }

    public static void logException(String tag, Throwable e, Object... messages) {
        // The exception's message stands in when no messages are given.
        Log.w(PREFIX + tag, messages.length == 0 ? String.valueOf(e.getMessage()) : join(messages), e);
    }

    public static void reportWarning(String tag, Throwable e) {
        Log.w(PREFIX + tag, String.valueOf(e.getMessage()), e);
    }

    public static void reportError(String tag, Throwable e) {
        Log.e(PREFIX + tag, String.valueOf(e.getMessage()), e);
    }

    private static String join(Object[] messages) {
        StringBuilder builder = new StringBuilder();
        // Messages are joined with no separator, and none at all gives an empty line.
        for (Object message : messages) {
            builder.append(message);
        }
        return builder.toString();
    }
}
