/*
 * Checks and sets the flag under the class lock, so concurrent first calls log the setup once and
 * later calls return at once.
 */
package com.dianping.sdk.pike.service;

import com.meituan.miscmonitor.MonitorLogger;

/**
 * Sets up the lab tunnel once per process.
 */
public final class LabTunnelHelper {

    public static volatile boolean initialized;

    private LabTunnelHelper() {
    }

    public static synchronized void initialize() {
        if (!initialized) {
            initialized = true;
            MonitorLogger.log("LabTunnelHelper", "lab tunnel initialized");
        }
    }
}
