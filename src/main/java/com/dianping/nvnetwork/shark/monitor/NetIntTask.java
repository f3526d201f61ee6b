/*
 * Holds one response code and host until run, then records them in the monitor's short-link policy
 * on whatever thread runs the task.
 */
package com.dianping.nvnetwork.shark.monitor;

/** Records one short-link response code for its host (NetQualityMonitor.reportIntEvent). */
public final class NetIntTask implements Runnable {
    public final NetQualityMonitor monitor;
    public final int code;
    public final String host;

    public NetIntTask(NetQualityMonitor monitor, int code, String host) {
        this.monitor = monitor;
        this.code = code;
        this.host = host;
    }

    @Override
    public void run() {
        monitor.shortLinkPolicy.recordResult(code, host);
    }
}
