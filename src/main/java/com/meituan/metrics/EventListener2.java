package com.meituan.metrics;

/**
 * A listener of metrics events that a module registers through ServiceLoader (e.g. under
 * "MsiBridgeProvider"); MetricsEventSink adds the dispatch it is told events through.
 */
public interface EventListener2 {
}
