package com.meituan.retail.c.android.utils;

/**
 * The older name of the app's debug log; handed on to LogUtils.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static int log(String tag, Object msg, Object... args) {
        return LogUtils.log(tag, msg, args);
    }
}
