/*
 * Formats a message with its arguments and writes it to logcat at info, debug or error priority.
 * Every variant that takes arguments goes through print, which builds the text with format and
 * appends the stack trace of a trailing Throwable. A null tag becomes "retail". The return value
 * is whatever Log.println returns.
 */
package com.meituan.retail.c.android.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Logcat logging of the retail screens. A message with arguments is a format string; a
 * Throwable as the last argument is logged with its stack trace.
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "retail";

    private LogUtils() {
    }

    public static int log(String msg) {
        // String.valueOf turns a null message into the text "null".
        return Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static int log(String tag, Object msg, Object... args) {
        return print(Log.INFO, tag, msg, args);
    }

    public static int logFormat(String tag, Object msg, Object... args) {
        return print(Log.INFO, tag, msg, args);
    }

    public static int logf(String tag, Object msg, Object... args) {
        return print(Log.INFO, tag, msg, args);
    }

    public static int printf(String tag, Object msg, Object... args) {
        // printf logs at DEBUG, while logf logs at INFO.
        return print(Log.DEBUG, tag, msg, args);
    }

    public static int info(String tag, Object msg, Object... args) {
        return print(Log.INFO, tag, msg, args);
    }

    public static int i(String tag, Object msg, Object... args) {
        return print(Log.INFO, tag, msg, args);
    }

    public static int debug(String tag, Object msg, Object... args) {
        return print(Log.DEBUG, tag, msg, args);
    }

    public static int d(String tag, Object msg, Object... args) {
        return print(Log.DEBUG, tag, msg, args);
    }

    public static int printDebug(String tag, Object msg, Object... args) {
        return print(Log.DEBUG, tag, msg, args);
    }

    public static int printError(String tag, Object msg, Object... args) {
        return print(Log.ERROR, tag, msg, args);
    }

    public static int error(String tag, Object msg, Object... args) {
        return print(Log.ERROR, tag, msg, args);
    }

    public static int e(String tag, Object msg, Object... args) {
        return print(Log.ERROR, tag, msg, args);
    }

    public static int logError(String tag, Object msg, Object... args) {
        return print(Log.ERROR, tag, msg, args);
    }

    static String format(Object msg, Object... args) {
        String text = String.valueOf(msg);
        int n = args == null ? 0 : args.length;
        // A trailing Throwable is not a format argument. It is left out of String.format, and
        // print adds its trace instead.
        if (n > 0 && args[n - 1] instanceof Throwable) {
            n--;
        }
        // With no format arguments the message is returned untouched, so a bare % in it never
        // reaches String.format.
        if (n == 0) {
            return text;
        }
        try {
            // For example, "load %s failed" with args ("home", ex) is formatted with "home" alone,
            // giving "load home failed". Locale.US keeps digits and decimal points the same
            // whatever the device's language.
            return String.format(Locale.US, text, java.util.Arrays.copyOf(args, n));
        } catch (RuntimeException e) {
            // A format that doesn't match its arguments, such as %d given a String, throws. The
            // raw message is logged instead, so the line still appears.
            return text;
        }
    }

    private static int print(int priority, String tag, Object msg, Object... args) {
        String text = format(msg, args);
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            // Adds a newline and then the trace, so the message comes first, e.g. "load home
            // failed" followed by the exception's trace.
            text = text + '\n' + Log.getStackTraceString((Throwable) args[args.length - 1]);
        }
        return Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
    }
}
