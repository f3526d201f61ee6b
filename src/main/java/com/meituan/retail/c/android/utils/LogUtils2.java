package com.meituan.retail.c.android.utils;

/**
 * The same logcat logging as LogUtils, under the name that the React-Native bridges use.
 */
public final class LogUtils2 {

    private LogUtils2() {
    }

    public static int log(String tag, Object msg, Object... args) {
        return LogUtils.log(tag, msg, args);
    }

    public static int debug(String tag, Object msg, Object... args) {
        return LogUtils.debug(tag, msg, args);
    }

    public static int info(String tag, Object msg, Object... args) {
        return LogUtils.info(tag, msg, args);
    }

    public static int error(String tag, Object msg, Object... args) {
        return LogUtils.error(tag, msg, args);
    }
}
