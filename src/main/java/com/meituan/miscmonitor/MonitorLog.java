package com.meituan.miscmonitor;

/**
 * The Pike message handlers' log: lines go to the Pike log of MiscMonitor.
 */
public final class MonitorLog {

    private MonitorLog() {
    }

    public static void log(String key, String message) {
        MiscMonitor.logPike(key, message);
    }
}
