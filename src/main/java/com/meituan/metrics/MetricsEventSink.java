/*
 * Extends EventListener2 with a single dispatch() method for implementers.
 */
package com.meituan.metrics;

public interface MetricsEventSink extends EventListener2 {
    void dispatch();
}
