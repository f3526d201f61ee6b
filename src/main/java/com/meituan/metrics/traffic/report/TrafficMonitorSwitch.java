package com.meituan.metrics.traffic.report;

/**
 * Whether the network interceptors measure traffic at all; while off they only pass requests on.
 */
public final class TrafficMonitorSwitch {
    private static final TrafficMonitorSwitch INSTANCE = new TrafficMonitorSwitch();

    public volatile boolean enabled = true;

    public static TrafficMonitorSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
