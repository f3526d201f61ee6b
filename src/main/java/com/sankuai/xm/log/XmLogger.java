package com.sankuai.xm.log;

import android.util.Log;

/**
 * The IM SDK's logger: each line is written with its module tag and formatted with
 * String.format when arguments are given (a format that does not fit its arguments is written
 * as is).
 */
public final class XmLogger {
    private static final XmLogger INSTANCE = new XmLogger();

    private XmLogger() {
    }

    public static XmLogger getInstance() {
        return INSTANCE;
    }

    public void verbose(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public void warning(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public void errorWithThrowable(String tag, Throwable throwable, String format, Object... args) {
        Log.e(tag, format(format, args), throwable);
    }

    public void exception(String tag, Throwable throwable, String message) {
        Log.e(tag, message, throwable);
    }

    public static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
