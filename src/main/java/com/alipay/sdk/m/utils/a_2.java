package com.alipay.sdk.m.utils;

import com.sankuai.xm.log.XmLogger;

/** The IM SDK's message log line (the shrinker moved it into this package). */
public final class a_2 {
    private a_2() {
    }

    public static void q(String format, Object... args) {
        XmLogger.getInstance().info("imsdk", format, args);
    }
}
