/*
 * Listener type with a single no-argument onForeground callback; the registry stores it in
 * foregroundListeners.
 */
package com.meituan.metrics.traffic.listener;

public interface ForegroundListener extends TrafficListener {
    void onForeground();
}
