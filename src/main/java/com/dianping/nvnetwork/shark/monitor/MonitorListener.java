package com.dianping.nvnetwork.shark.monitor;

/** Told by NetStatusMonitor each time the detailed network status is updated. */
public interface MonitorListener {
    void onMonitorChanged();
}
