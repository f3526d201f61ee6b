package com.sankuai.xm.log;

/**
 * Short static entry to the IM SDK's logger (XmLogger) for the UI code: tagged lines and
 * exceptions.
 */
public final class XmLog {
    private static final String TAG = "xm";

    private XmLog() {
    }

    public static void e(Throwable throwable) {
        XmLogger.getInstance().exception(TAG, throwable, String.valueOf(throwable));
    }

    public static void info(String tag, String format, Object... args) {
        XmLogger.getInstance().info(tag, format, args);
    }

    public static void log(String tag, String format, Object... args) {
        XmLogger.getInstance().info(tag, format, args);
    }

    public static void logEvent(String tag, String format, Object... args) {
        XmLogger.getInstance().info(tag, format, args);
    }

    public static void logFormat(String tag, String format, Object... args) {
        XmLogger.getInstance().info(tag, format, args);
    }
}
