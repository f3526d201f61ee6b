/*
 * Observer contract with two no-argument callbacks for connection and disconnection.
 */
package com.dianping.sdk.pike;

public interface PikeSyncObserver {
    void onConnected();

    void onDisconnected();
}
