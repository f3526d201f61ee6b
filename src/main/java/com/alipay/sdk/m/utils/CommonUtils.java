package com.alipay.sdk.m.utils;

import com.sankuai.xm.log.XmLogger;

/**
 * The IM SDK's log helpers (the shrinker moved them into this package): one level each, written
 * through the SDK's logger under the tag "imsdk".
 */
public final class CommonUtils {
    private static final String TAG = "imsdk";

    private CommonUtils() {
    }

    public static void logMessage(String format, Object... args) {
        XmLogger.getInstance().info(TAG, format, args);
    }

    public static void logTrace(String format, Object... args) {
        XmLogger.getInstance().debug(TAG, format, args);
    }

    public static void logNotice(String format, Object... args) {
        XmLogger.getInstance().info(TAG, format, args);
    }

    public static void logWarning(String format, Object... args) {
        XmLogger.getInstance().warning(TAG, format, args);
    }

    public static void logThrowable(Throwable throwable) {
        XmLogger.getInstance().exception(TAG, throwable, String.valueOf(throwable));
    }
}
