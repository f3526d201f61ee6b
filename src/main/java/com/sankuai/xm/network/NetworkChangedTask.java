/*
 * Runnable that delivers one network change to the manager's listeners. It reads the manager's
 * shared listener list and passes the same NetworkInfo to each listener in list order.
 */
package com.sankuai.xm.network;

import android.net.NetworkInfo;

import java.util.ArrayList;

/** Tells each of the manager's listeners of the new network. */
public final class NetworkChangedTask implements Runnable {
    public final NetCheckManager manager;
    public final NetworkInfo info;

    public NetworkChangedTask(NetCheckManager manager, NetworkInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        ArrayList<NetCheckManager.NetStateListener> listeners;
        // Copying the list under its lock lets listeners be added or removed while callbacks run,
        // and keeps the lock released during each callback.
        synchronized (manager.listeners) {
            listeners = new ArrayList<>(manager.listeners);
        }
        for (NetCheckManager.NetStateListener listener : listeners) {
            listener.onNetworkInfoChanged(info);
        }
    }
}
