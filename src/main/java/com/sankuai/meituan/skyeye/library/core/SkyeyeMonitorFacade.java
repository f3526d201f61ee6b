/*
 * Gives lazy, single-instance access to SkyeyeMonitorImpl and forwards report and track calls to
 * it.
 */
package com.sankuai.meituan.skyeye.library.core;

import java.util.HashMap;
import java.util.Map;

public final class SkyeyeMonitorFacade {
    /**
     * Volatile, so the double-checked creation in getMonitor publishes a fully built monitor to
     * other threads.
     */
    public static volatile SkyeyeMonitorImpl monitor;

    static {
        new HashMap<>();
    }

    public static ISkyeyeMonitor getMonitor() {
        if (monitor == null) {
            synchronized (SkyeyeMonitorFacade.class) {
                if (monitor == null) {
                    monitor = new SkyeyeMonitorImpl();
                }
            }
        }
        return monitor;
    }

    /**
     * Only module and keyValues reach the monitor; type, describe and pageName are not passed on.
     */
    public static void report(String module, String type, String describe, String pageName, Map<String, ?> keyValues) {
        ((SkyeyeMonitorImpl) getMonitor()).report(module, keyValues);
    }

    public static void track(String module, String type, String describe, Map<String, ?> map) {
        ((SkyeyeMonitorImpl) getMonitor()).track(module, map);
    }

    /**
     * Shares the class lock used by getMonitor's creation block. resolveBelong calls it when no
     * belong value is found.
     */
    public static synchronized void flush() {

    }
}
