/*
 * Network-state holder that adds itself to NetworkStateReceiver's listeners when it is
 * constructed, so each new instance stays registered.
 */
package com.meituan.android.httpdns;

import com.brirotix.impl.KeyValueStore;

public final class NetStateMonitor extends NetStateHolder {

    public NetStateMonitor(Logger2 dnsPolicy, NetState netState, DnsPrefetcher storageConfig, KeyValueStore store) {
        super(dnsPolicy, netState, storageConfig, store);
        NetworkStateReceiver.addListener(this);
    }
}
