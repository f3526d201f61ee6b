/*
 * Logging entry points whose bodies are empty, so d, e and i calls discard their messages, and
 * DEBUG is a constant false. getFullThrowableInfo renders a throwable's stack trace as a string.
 */
package com.meituan.android.recce.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LogUtils {

    public static final String TAG = "recce-android";
    public static final boolean DEBUG = false;

    private LogUtils() {
    }

    public static void d(String log) {
    }

    public static void e(String log) {
    }

    public static void d(String tag, String log) {
    }

    public static void e(String tag, String log) {
    }

    public static void i(String reason) {
    }

    /**
     * printStackTrace writes the full trace, including causes, into an in-memory writer. A null
     * throwable yields a fixed message instead of an exception.
     */
    public static String getFullThrowableInfo(Throwable throwable) {
        if (throwable == null) {
            return "throwable is null";
        } else {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        }
    }
}
