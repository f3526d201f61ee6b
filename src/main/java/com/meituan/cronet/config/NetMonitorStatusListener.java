/*
 * Forwards each network status change to native code by passing the new type to N.Mr9UpVN5, the
 * same call applyRuntimeSettings makes with the initial type. Any exception, including one from a
 * null status, is swallowed inside the callback.
 */
package com.meituan.cronet.config;

import J.N;

import com.dianping.nvnetwork.shark.monitor.NetMonitorListener;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;

public final class NetMonitorStatusListener implements NetMonitorListener {
    public static final NetMonitorStatusListener INSTANCE = new NetMonitorStatusListener();

    @Override
    public final void onNetStatusChanged(NetMonitorStatus netStatus) {
        CronetConfig config = CronetConfigManager.currentConfig;
        try {
            N.Mr9UpVN5(netStatus.getType());
        } catch (Throwable _ex) {
        }
    }
}
