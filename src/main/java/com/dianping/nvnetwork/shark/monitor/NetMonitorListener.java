package com.dianping.nvnetwork.shark.monitor;

/** Told by NetStatusMonitor each time the network status is set. */
public interface NetMonitorListener {
    void onNetStatusChanged(NetMonitorStatus status);
}
