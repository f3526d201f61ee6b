package com.sankuai.waimai.alita.core.utils;

/** Joins its parts into one Alita log line. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(Object... parts) {
        AlitaLogger.i(parts);
    }
}
