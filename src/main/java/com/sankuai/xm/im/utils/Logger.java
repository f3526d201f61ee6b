package com.sankuai.xm.im.utils;

/** The IM core's log lines, written to the SDK's log under the "im" tag. */
public final class Logger {
    private Logger() {
    }

    public static void info(String message) {
        com.sankuai.xm.log.Logger.info("im", "%s", message);
    }
}
