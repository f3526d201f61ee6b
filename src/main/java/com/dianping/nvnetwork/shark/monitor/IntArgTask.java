/*
 * Deferred call that, when run, feeds one integer into the given monitor's
 * longLinkPolicy.recordResult. The monitor and value are fixed at construction.
 */
package com.dianping.nvnetwork.shark.monitor;

public final class IntArgTask implements Runnable {

    public final NetQualityMonitor monitor;
    public final int value;

    @Override
    public final void run() {
        monitor.longLinkPolicy.recordResult(value);
    }

    public IntArgTask(NetQualityMonitor monitor, int value) {
        this.monitor = monitor;
        this.value = value;
    }
}
