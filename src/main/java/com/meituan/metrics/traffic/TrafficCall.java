package com.meituan.metrics.traffic;

/**
 * One network exchange whose bytes are being counted for the traffic monitor.
 */
public interface TrafficCall {
}
