package com.meituan.android.httpdns;

import com.brirotix.impl.KeyValueStore;

public final class NetStateMonitor extends WatermarkHolder {

    public NetStateMonitor(Logger2 dnsPolicy, NetState netState, StorageConfig storageConfig, KeyValueStore store) {
        super(dnsPolicy, netState, storageConfig, store);
        // Registers at construction, so each new monitor receives network change events.
        NetworkStateReceiver.addListener(this);
    }
}
