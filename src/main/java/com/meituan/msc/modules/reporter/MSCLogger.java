/*
 * Routes many log-method names onto five android.util.Log priorities: verbose, debug, info, warn
 * and error. Each public logging method passes its arguments unchanged to print. print builds one
 * line and writes it with Log.println. No state is kept between calls, so nothing has to be called
 * first.
 */
package com.meituan.msc.modules.reporter;

import android.util.Log;

/**
 * The container's logger. Callers pass a tag first and then any number of message parts (strings,
 * values, a Throwable anywhere); the parts are joined with spaces and written to android.util.Log,
 * with the stack of the first Throwable appended.
 */
public final class MSCLogger {

    private static final String DEFAULT_TAG = "MSC";

    private MSCLogger() {
    }

    public static void v(Object... args) {
        print(Log.VERBOSE, args);
    }

    public static void d(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void debug(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void logDebug(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void trace(Object... args) {
        print(Log.VERBOSE, args);
    }

    public static void i(Object... args) {
        print(Log.INFO, args);
    }

    public static void info(Object... args) {
        print(Log.INFO, args);
    }

    public static void log(Object... args) {
        print(Log.INFO, args);
    }

    public static void logInfo(Object... args) {
        print(Log.INFO, args);
    }

    public static void logStart(Object... args) {
        print(Log.INFO, args);
    }

    public static void logSampleCheck(Object... args) {
        print(Log.INFO, args);
    }

    public static void onToast(Object... args) {
        print(Log.INFO, args);
    }

    public static void onPreloadFinished(Object... args) {
        print(Log.INFO, args);
    }

    public static void onContainerRestored(Object... args) {
        print(Log.INFO, args);
    }

    /** Stage report: appId, route, trace, stage name and extra info, written as one info line. */
    public static void report(Object... args) {
        print(Log.INFO, args);
    }

    public static void w(Object... args) {
        print(Log.WARN, args);
    }

    public static void warn(Object... args) {
        print(Log.WARN, args);
    }

    public static void logWarn(Object... args) {
        print(Log.WARN, args);
    }

    public static void logWarning(Object... args) {
        print(Log.WARN, args);
    }

    public static void e(Object... args) {
        print(Log.ERROR, args);
    }

    /**
     * f logs at the same ERROR priority as e and error.
     */
    public static void f(Object... args) {
        print(Log.ERROR, args);
    }

    public static void error(Object... args) {
        print(Log.ERROR, args);
    }

    public static void errorWithThrowable(Object... args) {
        print(Log.ERROR, args);
    }

    public static void exception(Object... args) {
        print(Log.ERROR, args);
    }

    public static void logError(Object... args) {
        print(Log.ERROR, args);
    }

    public static void logException(Object... args) {
        print(Log.ERROR, args);
    }

    public static void logFailure(Object... args) {
        print(Log.ERROR, args);
    }

    /** android.util.Log writes each line through at once; nothing is buffered here. */
    public static void flush() {
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * Writes one log entry, at the priority the calling alias chose.
     */
    private static void print(int priority, Object[] args) {
        // With no arguments nothing is written, not even an empty line.
        if (args == null || args.length == 0) {
            return;
        }
        String tag = DEFAULT_TAG;
        int start = 0;
        // The first argument counts as the tag only when it is a String and more parts follow. For
        // example, info("hello") logs "hello" under "MSC", while info("Tag", "x", 3) logs "x 3"
        // under "Tag". A null first argument is not a String, so it stays in the message as
        // "null".
        if (args.length > 1 && args[0] instanceof String) {
            tag = (String) args[0];
            start = 1;
        }
        StringBuilder sb = new StringBuilder();
        Throwable throwable = null;
        for (int i = start; i < args.length; i++) {
            Object arg = args[i];
            // Only the first Throwable's stack is appended. Every Throwable, this one included,
            // still appears in the joined text through its toString.
            if (arg instanceof Throwable && throwable == null) {
                throwable = (Throwable) arg;
            }
            // The space goes in only between parts, so the message has no leading space.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A null part is written as "null".
            sb.append(arg);
        }
        if (throwable != null) {
            // The stack trace starts on a new line after the joined parts.
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, sb.toString());
    }
}
