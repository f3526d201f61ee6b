/*
 * Listens for the legacy connectivity-change broadcast and forwards the active network's type,
 * subtype and connected state to NetworkMonitorHelper.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Used to get the ConnectivityManager; the context handed to onReceive is not used.
     */
    public final Context context;

    public ConnectivityReceiver(Context context) {
        this.context = context;

    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Type and subtype -1 with connected false are reported when there is no manager or
            // active network, or a lookup throws.
            int type = -1, subtype = -1;
            boolean connected = false;
            try {
                ConnectivityManager manager  = NetworkMonitorHelper.getConnectivityManager(this.context);
                if (manager != null) {
                    NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        type      = activeNetworkInfo.getType();
                        subtype   = activeNetworkInfo.getSubtype();
                        connected = activeNetworkInfo.isConnectedOrConnecting();
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
            // Reported on every connectivity broadcast, even when nothing changed or the lookup
            // failed.
            NetworkMonitorHelper.reportNetworkState(type, subtype, connected);
        }
    }
}
