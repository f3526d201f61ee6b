/*
 * Turns device network changes into front-end events of one container. init keeps the context and
 * dispatcher in owner, which the receiver, the listener and every weak-change task read. It then
 * registers a connectivity receiver that dispatches "onNetworkStatusChange" and adds a listener to
 * the shared network monitor that posts a NetworkWeakChangeTask to the UI thread. destroy undoes
 * both registrations and must be given the same context that init registered with.
 */
package com.meituan.msi.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dianping.nvnetwork.shark.monitor.NetMonitorListener;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.meituan.msi.api.network.NetworkStatusChangeEvent;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.util.NetworkUtil;
import com.meituan.msi.util.ThreadUtils2;

/**
 * Network events of a container: "onNetworkStatusChange" when connectivity changes (connected or
 * not, and the network type), and "onNetworkWeakChange" when the network monitor finds the network
 * turning weak or good again (NetworkWeakChangeTask).
 */
public class OnNetworkChangedEvent implements ApiModule {

    /** What the change tasks need: the container's context and event dispatcher. */
    public static final class NetworkChangeContext {
        public final Context context;
        public final EventDispatcher dispatcher;

        public NetworkChangeContext(Context context, EventDispatcher dispatcher) {
            this.context = context;
            this.dispatcher = dispatcher;
        }
    }

    public NetworkChangeContext owner;
    public BroadcastReceiver connectivityReceiver;
    public NetMonitorListener weakListener;

    @Override
    public void init(Context context, EventDispatcher eventDispatcher) {
        owner = new NetworkChangeContext(context, eventDispatcher);
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The sticky connectivity broadcast that Android delivers on registration is
                // skipped, so only changes after init are reported.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                NetworkUtil.resetNetworkInfoCache();
                NetworkInfo info = NetworkUtil.getNetworkInfo(owner.context);
                NetworkStatusChangeEvent event = new NetworkStatusChangeEvent();
                // Missing network info counts as not connected.
                event.isConnected = info != null && info.isConnected();
                event.networkType = NetworkUtil.getNetworkTypeName(owner.context, "pt-9f1ef3f5277a86db");
                owner.dispatcher.dispatchEvent("onNetworkStatusChange", event);
            }
        };
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        weakListener = new NetMonitorListener() {
            @Override
            public void onNetStatusChanged(NetMonitorStatus status) {
                // Each status change of the monitor posts a new task that carries owner.
                ThreadUtils2.runOnUiThread(new NetworkWeakChangeTask(owner));
            }
        };
        // The listener list belongs to the monitor singleton, so destroy must remove this exact
        // listener object.
        NetStatusMonitor.getInstance().statusListeners.add(weakListener);
    }

    @Override
    public void destroy(Context context) {
        if (connectivityReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver not registered
            // with this context. Clearing the fields afterwards makes a second destroy do nothing.
            try {
                context.unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException ignored) {
                // never registered with this context
            }
            connectivityReceiver = null;
        }
        if (weakListener != null) {
            NetStatusMonitor.getInstance().statusListeners.remove(weakListener);
            weakListener = null;
        }
    }

    @Override
    public void setMsiContext(MsiContext msiContext) {
    }
}
