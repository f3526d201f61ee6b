/*
 * A Runnable that records one event with a numeric value on the monitor. The monitor, type, params
 * and value are fixed at construction and passed to recordEvent unchanged when run.
 */
package com.meituan.retail.common.longtail;

import java.util.Map;

/**
 * 带 value 事件任务
 */
public final class ValuedEventTask implements Runnable {
    public final LongTailMonitor monitor;

    public final RETLongTailEventType eventType;
    public final Map params;
    public final double value;

    @Override
    public void run() {
        monitor.recordEvent(eventType, params, value);
    }

    public ValuedEventTask(LongTailMonitor monitor, RETLongTailEventType eventType, Map params, double value) {
        this.monitor = monitor;
        this.eventType = eventType;
        this.params = params;
        this.value = value;
    }
}
