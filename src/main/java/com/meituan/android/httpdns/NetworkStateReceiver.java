/*
 * Keeps one process-wide connectivity receiver and a static list of NetStateListeners.
 * initNetworkStateReceiver registers the receiver at most once. Each broadcast is handed to
 * HttpDnsUtils.executeTask as a DeferredCall. onNetworkChanged reads the state and connectivity
 * and passes both to every listener.
 */
package com.meituan.android.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.msc.modules.page.render.PageRenderUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens for connectivity changes (registered once, on the application context) and tells every
 * NetStateListener the new network state and whether it is connected, off the main thread.
 */
public final class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Copy-on-write, so onNetworkChanged iterates a snapshot while listeners are added or removed
     * on other threads.
     */
    private static final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile NetworkStateReceiver registered;

    public static void initNetworkStateReceiver(Context context) {
        // Checked once without the lock for the common case and again under it, so two racing
        // callers register one receiver.
        if (context == null || registered != null) {
            return;
        }
        synchronized (NetworkStateReceiver.class) {
            if (registered != null) {
                return;
            }
            NetworkStateReceiver receiver = new NetworkStateReceiver();
            // Registering on the application context keeps the registration from being tied to the
            // caller's activity.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            try {
                app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                // Set only after registering succeeds, so a call after a failure tries again.
                registered = receiver;
            } catch (RuntimeException e) {
                // no receiver in this process
            }
        }
    }

    public static void addListener(NetStateListener listener) {
        // Adding the same listener twice keeps one entry.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HttpDnsUtils.executeTask(new DeferredCall(this, context, 0));
    }

    /** Reads the current network and tells the listeners. */
    public static void onNetworkChanged(NetworkStateReceiver receiver, Context context) {
        NetState state = PageRenderUtils.getNetState(context);
        // Stays false when there is no connectivity service, no active network, or the lookup
        // throws.
        boolean connected = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        } catch (RuntimeException e) {
            connected = false;
        }
        for (NetStateListener listener : listeners) {
            listener.onNetStateChanged(state, connected);
        }
    }
}
