package com.meituan.miscmonitor;

/**
 * The Pike tunnel's log: lines go to the Pike log of MiscMonitor.
 */
public final class MonitorLogger {

    private MonitorLogger() {
    }

    public static void log(String key, String message) {
        MiscMonitor.logPike(key, message);
    }
}
