/*
 * Every method is a one-line forward to one of four methods of the retail Logger (log, info,
 * error, d), returning its int unchanged. So log and logFormat behave alike, as do info and
 * logInfo; error, e and logError; and d, debug and debugFormat. The tag, message and varargs are
 * passed through untouched.
 */
package com.meituan.retail.client.android.utils;

/**
 * The retail log calls under this package's name; the logging itself is
 * com.meituan.retail.c.android.utils.Logger's.
 */
public final class Logger {

    private Logger() {
    }

    public static int log(String tag, Object msg, Object... args) {
        return com.meituan.retail.c.android.utils.Logger.log(tag, msg, args);
    }

    public static int logFormat(String tag, Object msg, Object... args) {
        // Calls the same log as the method above; the Format suffix adds no formatting of its own.
        return com.meituan.retail.c.android.utils.Logger.log(tag, msg, args);
    }

    public static int info(String tag, Object msg, Object... args) {
        return com.meituan.retail.c.android.utils.Logger.info(tag, msg, args);
    }

    public static int logInfo(String tag, Object msg, Object... args) {
        return com.meituan.retail.c.android.utils.Logger.info(tag, msg, args);
    }

    public static int error(String tag, Object msg, Object... args) {
        return com.meituan.retail.c.android.utils.Logger.error(tag, msg, args);
    }

    public static int e(String tag, Object msg, Object... args) {
        // Same error call as error and logError.
        return com.meituan.retail.c.android.utils.Logger.error(tag, msg, args);
    }

    public static int logError(String tag, Object msg, Object... args) {
        return com.meituan.retail.c.android.utils.Logger.error(tag, msg, args);
    }

    public static int d(String tag, Object msg, Object... args) {
        return com.meituan.retail.c.android.utils.Logger.d(tag, msg, args);
    }

    public static int debug(String tag, Object msg, Object... args) {
        return com.meituan.retail.c.android.utils.Logger.d(tag, msg, args);
    }

    public static int debugFormat(String tag, Object msg, Object... args) {
        // Same d call as d and debug; no extra formatting here.
        return com.meituan.retail.c.android.utils.Logger.d(tag, msg, args);
    }
}
