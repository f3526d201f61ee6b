/*
 * Keeps one immutable snapshot of the network, replaced whole by reportNetworkState so that
 * readers never see a mixed type, subtype and connected state. registerNetworkListener must be
 * called at least once to start feeding it. The first call seeds the snapshot from the active
 * network and then hooks the platform source, while later calls only add listeners. Listeners are
 * told only of real changes, on the thread that reported them, and getNetworkClass maps the latest
 * snapshot to a coarse generation.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network the monitor last saw (type, subtype, connected), kept up to date by a network
 * callback (or, before API 24, the connectivity broadcast) that report into it; listeners hear of
 * each change.
 */
public final class NetworkMonitorHelper {

    /** Told when the type, subtype or connected state of the network changes. */
    public interface NetworkChangeListener {
        void onNetworkChanged(int connectionType, int subNetworkType, boolean isConnected);
    }

    /** One state of the network; type -1 when unknown. */
    public static final class NetworkSnapshot {
        public final int type;
        public final int subtype;
        public final boolean connected;

        public NetworkSnapshot(int type, int subtype, boolean connected) {
            this.type = type;
            this.subtype = subtype;
            this.connected = connected;
        }
    }

    /**
     * Copy-on-write, so listeners can be added while a change is being dispatched.
     */
    private static final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as unknown and disconnected until the first report.
     */
    private static volatile NetworkSnapshot snapshot = new NetworkSnapshot(-1, 0, false);
    /**
     * Guarded by the class lock so the platform source is hooked only once.
     */
    private static volatile boolean registered;

    private NetworkMonitorHelper() {
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkSnapshot getSnapshot() {
        return snapshot;
    }

    /** Stores a state the platform reported and tells the listeners when it differs. */
    public static void reportNetworkState(int type, int subtype, boolean connected) {
        NetworkSnapshot old = snapshot;
        // Identical reports are dropped, so repeated broadcasts do not reach listeners.
        if (old.type == type && old.subtype == subtype && old.connected == connected) {
            return;
        }
        snapshot = new NetworkSnapshot(type, subtype, connected);
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(type, subtype, connected);
        }
    }

    /** Adds a listener; the first one starts watching the network. */
    public static void registerNetworkListener(Context context, NetworkChangeListener listener) {
        if (listener != null) {
            // A null listener still triggers the first-time setup.
            listeners.add(listener);
        }
        synchronized (NetworkMonitorHelper.class) {
            if (registered) {
                return;
            }
            registered = true;
        }
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ConnectivityManager manager = getConnectivityManager(app);
        if (manager == null) {
            return;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Seeding from the active network tells the new listener at once when the state differs
        // from the initial one. Example: a connected Wi-Fi network is reported and notifies, while
        // no active network repeats (-1, 0, false) and notifies nobody.
        if (info != null) {
            reportNetworkState(info.getType(), info.getSubtype(), info.isConnected());
        } else {
            reportNetworkState(-1, 0, false);
        }
        // API 24 and later use the default-network callback, and earlier releases listen for the
        // connectivity broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.registerDefaultNetworkCallback(new NetworkStateCallback(app));
        } else {
            app.registerReceiver(new ConnectivityReceiver(app), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * The class of the current network: 1 Wi-Fi or other non-mobile, 2 2G, 3 3G, 4 4G, 5 5G,
     * 0 none or unknown.
     */
    public static int getNetworkClass() {
        NetworkSnapshot s = snapshot;
        // A disconnected or unknown network always gives 0, whatever the last type was.
        if (!s.connected || s.type < 0) {
            return 0;
        }
        // Any connected non-mobile type, such as Wi-Fi or Ethernet, counts as 1.
        if (s.type != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        switch (s.subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            // Mobile subtypes not listed, including unknown, give 0. Example: LTE gives 4 and
            // HSPAP gives 3.
            default:
                return 0;
        }
    }
}
