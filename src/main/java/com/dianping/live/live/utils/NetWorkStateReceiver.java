/*
 * Listens for connectivity broadcasts and reports the result to up to two listeners. Each
 * broadcast starts a scan of all networks on a background executor, then posts to the main thread.
 * There the state listener gets 1 or 0 from that scan, and the connection listener gets a separate
 * NetworkUtils check made on the main thread. Listener fields are read at delivery time, so a
 * listener set after the broadcast still receives it.
 */
package com.dianping.live.live.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.NetworkUtils;

public class NetWorkStateReceiver extends BroadcastReceiver {
    ConnectionListener connectionListener;
    StateListener stateListener;
    /**
     * Bound to the main looper so that both listener callbacks run on the UI thread.
     */
    Handler mainHandler;

    public NetWorkStateReceiver(StateListener l) {
        stateListener = l;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns true as soon as any network reports connected. A null or empty network array, or one
     * with only null entries, gives false.
     */
    final boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();

        if (networks != null && networks.length > 0) {
            for (Network network : networks) {
                if (network != null) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // check connectivity off the main thread, then notify listeners on the main thread
        Jarvis.obtainExecutor().execute(() -> {
            try {
                boolean connected = isNetworkConnected(context);
                // Anything thrown inside this posted block happens later on the main thread, so
                // the surrounding try does not catch it.
                mainHandler.post(() -> {
                    // Each field is read once into a local, so the null check and the call use the
                    // same reference.
                    StateListener listener = stateListener;
                    if (listener != null) {
                        listener.onStateChanged(connected ? 1 : 0);
                    }
                    ConnectionListener connListener = connectionListener;
                    if (connListener != null) {
                        connListener.onConnectionChanged(NetworkUtils.isConnected(context));
                    }
                });
            } catch (Throwable e) {
                LiveLog.error("NetWorkState", e);
            }
        });
    }

    public interface ConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }

    public interface StateListener {
        void onStateChanged(int netState);
    }
}
