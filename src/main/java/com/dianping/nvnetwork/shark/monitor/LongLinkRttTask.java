/*
 * Runnable carrying one RTT value, which it adds to the LongLinkMonitor singleton when run.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkMonitor;

public final class LongLinkRttTask implements Runnable {

    public final double rtt;

    public LongLinkRttTask(double rtt) {
        this.rtt = rtt;
    }

    @Override
    public final void run() {
        LongLinkMonitor.getInstance().addRtt(rtt);
    }
}
