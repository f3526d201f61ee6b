package com.meituan.metrics.sampler.memory;

import com.meituan.metrics.sampler.BaseMetric;

import java.util.HashMap;
import java.util.Map;

/**
 * A memory metric in KB: the last and the highest value sampled and the page the highest was
 * seen on. Samples at or above the threshold are counted.
 */
public abstract class BaseMemoryMetric extends BaseMetric {
    public final int memoryThresholdKB;
    public double memoryValue;
    public double maxMemory;
    public String maxPage = "";
    public int overThresholdCount;

    public BaseMemoryMetric(int memoryThresholdKB) {
        this.memoryThresholdKB = memoryThresholdKB;
    }

    public void addSample(double valueKB, String page) {
        memoryValue = valueKB;
        if (memoryThresholdKB > 0 && valueKB >= memoryThresholdKB) {
            overThresholdCount++;
        }
        if (valueKB > maxMemory) {
            maxMemory = valueKB;
            maxPage = page;
        }
    }

    /** The details of a report; the threshold count only when asked for. */
    public Map<String, Object> buildDetails(boolean withThreshold) {
        Map<String, Object> details = new HashMap<>();
        details.put("maxMemory", maxMemory);
        details.put("maxPage", maxPage);
        if (withThreshold) {
            details.put("threshold", memoryThresholdKB);
            details.put("overThresholdCount", overThresholdCount);
        }
        return details;
    }

    @Override
    public String getEventType() {
        return getLocalEventType();
    }

    @Override
    public double getMetricValue() {
        return memoryValue;
    }

    public double getMemoryValue() {
        return memoryValue;
    }

    public double getMaxMemory() {
        return maxMemory;
    }

    public String getMaxPage() {
        return maxPage;
    }
}
