package com.meituan.retail.c.android;

import com.meituan.retail.c.android.utils.LogUtils;

/**
 * Log line of the home screens' lifecycle and pop-ups, under the caller's tag.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String msg) {
        LogUtils.log(tag, msg);
    }
}
