package com.dianping.networklog.util;

/**
 * Wall clock of the log worker, in milliseconds.
 */
public final class LoganClock {

    private LoganClock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
