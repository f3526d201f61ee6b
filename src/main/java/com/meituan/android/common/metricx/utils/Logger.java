package com.meituan.android.common.metricx.utils;

/**
 * The metrics logging facade under its short name: each call goes to Logger2's print, which holds
 * the switches. The *Format forms fill %s placeholders, the *Values forms append each value after a
 * space, log is info level.
 */
public final class Logger {

    public static int debug(String tag, String msg) {
        return Logger2.debug(tag, msg);
    }

    public static int debugFormat(String tag, String format, Object... args) {
        return Logger2.debugFormatted(tag, format, args);
    }

    public static int info(String tag, String msg) {
        return Logger2.info(tag, msg);
    }

    public static int infoFormat(String tag, String msg, Object... args) {
        return Logger2.infoFormat(tag, msg, args);
    }

    public static int log(String tag, String msg) {
        return Logger2.info(tag, msg);
    }

    public static int logFormat(String tag, String format, Object... args) {
        return Logger2.infoFormatted(tag, format, args);
    }

    public static int logValues(String tag, String msg, Object... args) {
        return Logger2.infoFormat(tag, msg, args);
    }

    public static int warnFormat(String tag, String format, Object... args) {
        String message;
        try {
            message = String.format(format, args);
        } catch (Throwable t) {
            message = "XLog Format Exception " + format;
        }
        return Logger2.warn(tag, message);
    }

    public static int warnValues(String tag, String msg, Object... args) {
        return Logger2.warn(tag, msg, args);
    }
}
