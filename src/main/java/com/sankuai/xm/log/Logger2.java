/*
 * Forwards tagged lines to the XmLogger singleton, one Android log level per method. warn maps to
 * warning, and error takes a throwable instead of a format.
 */
package com.sankuai.xm.log;

/**
 * Static tagged logging of the IM SDK's file and network code, written through XmLogger.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void verbose(String tag, String format, Object... args) {
        XmLogger.getInstance().verbose(tag, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        XmLogger.getInstance().debug(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        XmLogger.getInstance().info(tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        XmLogger.getInstance().warning(tag, format, args);
    }

    /**
     * The throwable's toString becomes the message, and the stack trace goes with it at error
     * level.
     */
    public static void error(String tag, Throwable throwable) {
        XmLogger.getInstance().exception(tag, throwable, String.valueOf(throwable));
    }

    /**
     * Writes only the throwable's text at debug level, with no stack trace.
     */
    public static void d(String tag, Throwable throwable) {
        XmLogger.getInstance().debug(tag, String.valueOf(throwable));
    }

    /**
     * The message is passed as a format with no arguments, so XmLogger writes it unformatted and a
     * percent sign in it comes out as is.
     */
    public static void log(String tag, String message) {
        XmLogger.getInstance().info(tag, message);
    }
}
