package com.meituan.metrics.traffic;

/**
 * Takes the traffic work posted to it as a message type and its payload (1002: a record to
 * process).
 */
public interface TrafficRecordProcessHandler {
    void processMessage(int what, Object payload);
}
