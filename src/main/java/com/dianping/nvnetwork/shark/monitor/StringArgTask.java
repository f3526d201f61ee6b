package com.dianping.nvnetwork.shark.monitor;

public final class StringArgTask implements Runnable {

    public final NetQualityMonitor monitor;
    public final String host;

    public StringArgTask(NetQualityMonitor monitor, String host) {
        this.monitor = monitor;
        this.host = host;
    }

    @Override
    public final void run() {
        // Counterpart of UriDispatchTask type 0, which calls onRequestStart.
        monitor.trafficSampler.onRequestEnd(host);
    }
}
