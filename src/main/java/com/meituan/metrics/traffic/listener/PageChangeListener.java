/*
 * Listener type with a single no-argument onBackground callback; the registry stores it in
 * pageListeners.
 */
package com.meituan.metrics.traffic.listener;

public interface PageChangeListener extends TrafficListener {
    void onBackground();
}
