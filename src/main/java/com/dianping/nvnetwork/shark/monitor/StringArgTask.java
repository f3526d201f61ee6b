/*
 * Deferred call that passes one host string to the monitor's trafficSampler.recordRequest when
 * run.
 */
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
        monitor.trafficSampler.recordRequest(host);
    }
}
