/*
 * Runs on the manager's broadcast executor for each broadcast that ConnectivityReceiver gets, and
 * updates the manager's shared flags. A connectivity change refreshes Wi-Fi, VPN, proxy and the
 * timestamp; a proxy change refreshes only VPN, proxy and the timestamp. If the Wi-Fi flag differs
 * from its earlier value, the probe manager is reset.
 */
package com.dianping.nvnetwork.shark.cellular;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Proxy;

public final class ConnectivityChangeTask implements Runnable {
    public final ConnectivityReceiver receiver;
    public final Intent intent;
    public final Context context;

    public ConnectivityChangeTask(ConnectivityReceiver cellularNetworkManager, Intent intent, Context context) {
        this.receiver = cellularNetworkManager;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void run() {
        CellularNetworkManager m = receiver.manager;
        Intent i = intent;
        Context ctx = context;
        long now = System.currentTimeMillis();
        // Captured before any write so that a flip can be detected. A proxy broadcast never
        // changes wifiConnected, so only connectivity broadcasts can trigger the reset.
        boolean before = m.wifiConnected;
        String action = i.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            m.wifiConnected = m.isWifiConnected();
            m.vpnActive = m.isVpnActive();
            m.proxyActive = m.hasSystemProxy();
            m.lastStateRefreshTime = now;
        } else if (Proxy.PROXY_CHANGE_ACTION.equals(action)) {
            // 仅更新vpn和代理状态
            m.proxyActive = m.hasSystemProxy();
            m.vpnActive = m.isVpnActive();
            m.lastStateRefreshTime = now;
        }
        if (before != m.wifiConnected) {
            // getInstance builds the probe manager from the broadcast's context if none exists
            // yet.
            CellularProbeManager.getInstance(ctx).reset();
        }
    }

}
