/*
 * Holds a sample key and its start time until run, then adds them to the monitor's traffic sampler
 * on whatever thread runs the task.
 */
package com.dianping.nvnetwork.shark.monitor;

/** Adds a started long-link request to the throughput window (NetQualityMonitor.reportTimedEvent). */
public final class NetTimedTask implements Runnable {
    public final NetQualityMonitor monitor;
    public final String key;
    public final long startTime;

    public NetTimedTask(NetQualityMonitor monitor, String key, long startTime) {
        this.monitor = monitor;
        this.key = key;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        monitor.trafficSampler.addSampleWithTime(key, startTime);
    }
}
