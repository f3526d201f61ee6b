package com.alipay.sdk.m.utils;

import com.sankuai.xm.log.XmLogger;

/** The IM SDK's message log line (the shrinker moved it into this package). */
public final class ImSdkLog {
    private ImSdkLog() {
    }

    public static void info(String format, Object... args) {
        XmLogger.getInstance().info("imsdk", format, args);
    }
}
