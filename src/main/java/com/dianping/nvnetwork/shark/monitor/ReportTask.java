/*
 * Runnable that passes one key and value to LongLinkMonitor.addLongLinkResult; reportTimedValue
 * runs it on the monitor thread.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkMonitor;

/**
 * 在监控线程中将结果交给长连监控
 */
public final class ReportTask implements Runnable {
    public final double value;

    public final String key;

    public ReportTask(String key, double value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        LongLinkMonitor.getInstance().addLongLinkResult(this.key, this.value);
    }
}
