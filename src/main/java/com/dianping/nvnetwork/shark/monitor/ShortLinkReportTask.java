/*
 * Runnable holding one host and RTT pair, which it records as a sample in the
 * ShortLinkStatusMonitor singleton when run.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkStatusMonitor;

/**
 * 短链rtt采样
 */
public final class ShortLinkReportTask implements Runnable {

    public final String host;
    public final double rtt;

    public ShortLinkReportTask(String host, double rtt) {
        this.host = host;
        this.rtt = rtt;
    }

    @Override
    public final void run() {
        ShortLinkStatusMonitor.getInstance().recordSample(host, rtt);
    }
}
