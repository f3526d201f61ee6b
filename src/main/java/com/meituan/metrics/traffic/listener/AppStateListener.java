/*
 * Listener type with a single no-argument onPageChanged callback; the registry stores it in
 * appStateListeners.
 */
package com.meituan.metrics.traffic.listener;

public interface AppStateListener extends TrafficListener {
    void onPageChanged();
}
