/*
 * Forwards tagged lines to the XmLogger singleton. info and log both write at info level and error
 * writes at error level. exception writes the given message together with the throwable's stack
 * trace.
 */
package com.sankuai.xm.log;

/** Static entry to the SDK's logger for the file and transfer code. */
public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String format, Object... args) {
        XmLogger.getInstance().info(tag, format, args);
    }

    public static void log(String tag, String format, Object... args) {
        XmLogger.getInstance().info(tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        XmLogger.getInstance().error(tag, format, args);
    }

    public static void exception(String tag, Throwable throwable, String message) {
        XmLogger.getInstance().exception(tag, throwable, message);
    }
}
