/*
 * Sends the start screens' log lines to Logger2: plain and formatted messages at info level, and
 * errors together with their cause.
 */
package com.meituan.retail.c.android.utils;

import com.meituan.retail.common.android.utils.Logger2;

/** The older start screens' log, handed on to the app's logger. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String msg) {
        Logger2.logInfo(tag, msg);
    }

    public static void logFormat(String tag, String format, Object... args) {
        // With no arguments the format string is logged as it is, so a literal % in it never
        // reaches String.format.
        Logger2.logInfo(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Logger2.logErrorWithCause(tag, msg, throwable);
    }
}
