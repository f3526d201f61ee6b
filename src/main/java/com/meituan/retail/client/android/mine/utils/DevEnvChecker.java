package com.meituan.retail.client.android.mine.utils;

import com.meituan.retail.c.android.AppContext;

/** Whether the switch of the developer environment may be opened: only in debug builds. */
public final class DevEnvChecker {

    private DevEnvChecker() {
    }

    public static boolean isEnabled() {
        return AppContext.isDebug();
    }
}
