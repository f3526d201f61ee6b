/*
 * Listener type given a TrafficSnapshot and a Wi-Fi flag through onNetStateChanged; the registry
 * stores it in connectionListeners.
 */
package com.meituan.metrics.traffic.listener;

import com.meituan.metrics.util.TrafficSnapshot;

public interface ConnectionChangeListener extends TrafficListener {
    void onNetStateChanged(TrafficSnapshot info, boolean isWifi);
}
