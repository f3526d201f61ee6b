/*
 * Single app-wide receiver for connectivity broadcasts. It acts only when the network type changes
 * while connected: it then resets ManifestManager, runs KSMeidaPlayerDynamicSo.load again and
 * tells each registered NetworkListener. register must run first, to seed lastNetwork and
 * subscribe the shared instance.
 */
package com.kwai.video.ksmediaplayerkit.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.kwai.middleware.azeroth.utils.NetworkUtils;
import com.kwai.video.ksmediaplayerkit.KSMeidaPlayerDynamicSo;
import com.kwai.video.ksmediaplayerkit.Logger.PlayerLog;
import com.kwai.video.ksmediaplayerkit.manifest.ManifestManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkReceiver extends BroadcastReceiver {

    private final static String TAG = NetworkReceiver.class.getSimpleName();

    /**
     * Copy-on-write, so listeners can be added or removed while onNetworkConnected iterates. A
     * listener added twice is called twice.
     */
    private CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Last network type seen; updated on every broadcast, connected or not.
     */
    private String lastNetwork;

    public static NetworkReceiver getInstance() {
        return SingletonHolder.instance;
    }

    public void removeListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        new StringBuilder().append("remove network listener, ").append(listener.hashCode()).append(", len:")
                .append(listeners.size());
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String curNetwork = NetworkUtils.getNetworkType(context);
        // Example: going from wifi to 4g while connected triggers. Going from wifi to none does
        // not, but it records none, so a later change from none to wifi triggers.
        if (!TextUtils.equals(lastNetwork, curNetwork) && NetworkUtils.isNetworkConnected(context)) {
            PlayerLog.debug(TAG, "on NetworkConnected cur network = " + curNetwork);
            onNetworkConnected(context);
        } else {
            PlayerLog.debug(TAG, " last network = " + lastNetwork + " , cur network = " + curNetwork);
        }
        lastNetwork = curNetwork;
    }

    public void register(Context context) {
        // Seeding with the current type means the broadcast that arrives right after registering
        // does not count as a change when the type is still the same.
        lastNetwork = NetworkUtils.getNetworkType(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers the shared instance, whichever object this is called on.
        context.registerReceiver(NetworkReceiver.getInstance(), filter);
    }

    private void onNetworkConnected(Context context) {
        ManifestManager.getInstance().reset();
        // Runs on every qualifying change, whether or not the library is already loaded.
        KSMeidaPlayerDynamicSo.load(context);
        for (NetworkListener item : listeners) {
            item.onNetworkConnected();
        }
    }

    public void addListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        new StringBuilder().append("register network listener, ").append(listener.hashCode()).append(", len:")
                .append(listeners.size());
        listeners.add(listener);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final NetworkReceiver instance = new NetworkReceiver();
    }
}
