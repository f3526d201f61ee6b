/*
 * Each method hands its tag, message and arguments unchanged to the LogUtils method of the same
 * name and returns its int result. The class holds no state.
 */
package com.meituan.retail.c.android.utils;

/**
 * Logging of account and push events, through LogUtils.
 */
public final class AccountEventLogger {

    /**
     * Nothing creates an instance; only the static methods are called.
     */
    private AccountEventLogger() {
    }

    public static int log(String tag, Object msg, Object... args) {
        return LogUtils.log(tag, msg, args);
    }

    public static int logFormat(String tag, Object msg, Object... args) {
        return LogUtils.logFormat(tag, msg, args);
    }

    public static int logError(String tag, Object msg, Object... args) {
        return LogUtils.logError(tag, msg, args);
    }

    public static int error(String tag, Object msg, Object... args) {
        return LogUtils.error(tag, msg, args);
    }
}
