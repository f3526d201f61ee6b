/*
 * A Runnable that records one event with no value on the monitor. It passes NaN, which
 * LongTailEvent treats as no value and leaves out of its JSON.
 */
package com.meituan.retail.common.longtail;

import java.util.Map;

/**
 * 无 value 事件任务
 */
public final class UnvaluedEventTask implements Runnable {
    public final LongTailMonitor monitor;

    public final RETLongTailEventType eventType;
    public final Map params;

    @Override
    public void run() {
        monitor.recordEvent(eventType, params, Double.NaN);
    }

    public UnvaluedEventTask(LongTailMonitor monitor, RETLongTailEventType eventType, Map params) {
        this.monitor = monitor;
        this.eventType = eventType;
        this.params = params;
    }
}
