package com.dianping.nvnetwork.shark.monitor;

/** Told the network status that a {@link DataSource} works out from its metrics. */
public interface StatusReporter {
    void onStatusChanged(NetMonitorStatus status);
}
