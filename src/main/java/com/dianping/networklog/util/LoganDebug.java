package com.dianping.networklog.util;

import com.dianping.networklog.Logan;

/**
 * Logan's own debug trace, called by the library's classes with their tag.
 */
public final class LoganDebug {
    private LoganDebug() {
    }

    public static void debugLog(String msg) {
        if (Logan.getDebug()) {
            String.format("Logan-%s", msg);
        }
    }
}
