package com.meituan.metrics.traffic.listener;

/**
 * Common type of the traffic listeners; TrafficListenerRegistry files each one by the
 * sub-interfaces it implements.
 */
public interface TrafficListener {
}
