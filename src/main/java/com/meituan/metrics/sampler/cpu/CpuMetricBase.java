package com.meituan.metrics.sampler.cpu;

import com.meituan.metrics.sampler.BaseMetric;

import java.util.HashMap;
import java.util.Map;

/**
 * A CPU metric: the last and the highest usage sampled, the page the highest was seen on, whether
 * the app was in the background, and the busiest threads' usage (name#tid to percent), which
 * CpuSnapshotTask fills under lock.
 */
public abstract class CpuMetricBase extends BaseMetric {
    public final Object lock = new Object();
    public Map<String, Double> threadCpuMap = new HashMap<>();
    public double cpuUsage;
    public double cpuMax;
    public String cpuMaxPage = "";
    public boolean bg;

    /** Records one sample; a new highest keeps the page it was seen on. */
    public void addSample(double usage, String page, boolean background) {
        this.cpuUsage = usage;
        this.bg = background;
        if (usage > cpuMax) {
            cpuMax = usage;
            cpuMaxPage = page;
        }
    }

    @Override
    public String getEventType() {
        return getLocalEventType();
    }

    @Override
    public double getMetricValue() {
        return cpuUsage;
    }

    public double getCpuMax() {
        return cpuMax;
    }

    public String getCpuMaxPage() {
        return cpuMaxPage;
    }

    public boolean isBg() {
        return bg;
    }

    public Map<String, Double> getThreadCpuUsage() {
        synchronized (lock) {
            return new HashMap<>(threadCpuMap);
        }
    }
}
