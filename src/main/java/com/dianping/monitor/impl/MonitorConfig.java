package com.dianping.monitor.impl;

/**
 * The monitor's debug switch: while on, reports are also written to the log.
 */
public final class MonitorConfig {
    private static volatile boolean debug;

    private MonitorConfig() {
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }
}
