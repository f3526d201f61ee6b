/*
 * Per-session record used by ContainerPerfTracker. It holds a fixed key and creation time, an
 * event collector, and a load status and app-status snapshot that different threads write.
 */
package com.meituan.msc.modules.container;

import org.json.JSONArray;

import com.meituan.msc.modules.metrics.MetricsCollector;

public final class PerfSession {
    public final String key;

    public final long createTime;

    /**
     * While it stays "notSet", cleanupSessions removes the session once it is older than 60
     * seconds.
     */
    public volatile String loadStatus = "notSet";

    public final MetricsCollector metricsCollector = new MetricsCollector();

    public volatile JSONArray appStatuses;

    public PerfSession(String key, long createTime) {
        this.key = key;
        this.createTime = createTime;
    }
}
