/*
 * Reacts to connectivity broadcasts for ProbeStatusProvider by refreshing its local IPv4 address
 * and, when a network is available, starting a new probe pair.
 */
package com.meituan.mquic.base.probe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.mquic.base.util.NetworkUtil;
import com.sankuai.meituan.abtestv2.CommonUtils;

// 网络变化广播接收器
public final class ConnectivityReceiver extends BroadcastReceiver{

    public final ProbeStatusProvider owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        // start() sets this flag just before registering, so the first broadcast after
        // registration is dropped and the probe start() already launched is not repeated.
        if (owner.skipNextChange) {
            owner.skipNextChange = false;
        } else {
            owner.localIp = owner.getLocalIp();
            boolean isConnected = NetworkUtil.isNetworkAvailable();
            CommonUtils.logWithThread("ProbeStatusProvider", "connectivity state changed! isConnected: " + isConnected);
            if (isConnected) {
                ProbeStatusProvider.getInstance(context).startProbe();
            }
        }
    }

    public ConnectivityReceiver(ProbeStatusProvider owner) {
        super();
        this.owner = owner;
    }
}
