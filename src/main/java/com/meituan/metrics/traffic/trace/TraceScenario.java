/*
 * Lists two tracing scenarios, each carrying a Chinese description returned by getDescription.
 */
package com.meituan.metrics.traffic.trace;

public enum TraceScenario {
    COLD_START_THRESHOLD("冷启流量阈值"),
    BACKGROUND("后台移动流量"),
    ;
    private final String description;

    TraceScenario(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }
}
