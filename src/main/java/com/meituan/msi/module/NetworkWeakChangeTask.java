/*
 * Builds and sends one onNetworkWeakChange event. It first clears the cached network info, then
 * reads the weak-network flag from the shared network status monitor and the network type name for
 * the owner's context. The event goes out through the owner's dispatcher.
 */
package com.meituan.msi.module;

import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.meituan.msi.api.network.NetworkWeakChangeEvent;
import com.meituan.msi.util.NetworkUtil;

/**
 * 网络弱网环境变化
 */
public final class NetworkWeakChangeTask implements Runnable {
    public final OnNetworkChangedEvent.NetworkChangeContext owner;

    public NetworkWeakChangeTask(OnNetworkChangedEvent.NetworkChangeContext owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        NetworkUtil.resetNetworkInfoCache();

        NetworkWeakChangeEvent event = new NetworkWeakChangeEvent();
        event.weakNet = NetStatusMonitor.getInstance().isNetBad();
        event.networkType = NetworkUtil.getNetworkTypeName(
                owner.context,
                "pt-9f1ef3f5277a86db"
        );
        owner.dispatcher.dispatchEvent("onNetworkWeakChange", event);
    }
}
