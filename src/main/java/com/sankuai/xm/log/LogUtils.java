/*
 * Each method passes its text to the shared XmLogger under the fixed tag. Plain lines are written
 * at info level, and throwables at error level with their stack trace.
 */
package com.sankuai.xm.log;

/**
 * Untagged logging of the IM SDK's base code (tag "xm"), written through XmLogger.
 */
public final class LogUtils {
    private static final String TAG = "xm";

    private LogUtils() {
    }

    public static void info(String message) {
        XmLogger.getInstance().info(TAG, message);
    }

    public static void logFormat(String format, Object... args) {
        XmLogger.getInstance().info(TAG, format, args);
    }

    /**
     * The message is the throwable's toString. String.valueOf turns a null throwable into the text
     * "null" rather than failing.
     */
    public static void error(Throwable throwable) {
        XmLogger.getInstance().exception(TAG, throwable, String.valueOf(throwable));
    }

    public static void logException(Throwable throwable) {
        XmLogger.getInstance().exception(TAG, throwable, String.valueOf(throwable));
    }

    public static void logExceptionWithTag(Throwable throwable, String where) {
        XmLogger.getInstance().exception(TAG, throwable, where);
    }
}
