/*
 * Wraps the system ConnectivityManager in a lazily created process-wide instance and uses it to
 * ask for a cellular network with internet capability. requestCellularNetwork reports its outcome
 * to a NetCallback that must also be a NetworkResultListener. The listener gets either the granted
 * Network or null, plus the system callback that was registered. The caller keeps that callback
 * and later passes it to unregister to release the request.
 */
package com.cmic.sso.sdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.cmic.sso.sdk.net.request.NetworkResultListener;

public final class NetworkHelper {

    public ConnectivityManager connectivityManager;
    public static NetworkHelper instance;

    public interface NetCallback {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance is built, and the
     * inner check stops two racing threads from each creating one.
     */
    public static NetworkHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkHelper.class) {
                if (instance == null) {
                    instance = new NetworkHelper(context);
                }
            }
        }
        return instance;
    }

    public NetworkHelper(Context context) {
        try {
            // If this lookup throws, the field stays null, so unregister returns at once and
            // requestCellularNetwork reports null instead of failing.
            connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public final void unregister(final ConnectivityManager.NetworkCallback callback) {
        if (connectivityManager == null) {
            return;
        }
        if (callback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 请求使用蜂窝移动网络
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final synchronized void requestCellularNetwork(final NetCallback callback) {
        // With no manager there is nothing to request, so the listener gets null for both the
        // network and the callback straight away.
        if (connectivityManager == null) {
            ((NetworkResultListener) callback).onNetworkResult(null, null);
            return;
        }
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public final void onAvailable(Network network) {
                try {
                    // Only a network that really uses cellular transport is passed on. Any other
                    // network, or any exception (such as null capabilities), yields null together
                    // with this callback so the caller can still unregister it.
                    if (connectivityManager.getNetworkCapabilities(network).hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        ((NetworkResultListener) callback).onNetworkResult(network, this);
                    } else {
                        ((NetworkResultListener) callback).onNetworkResult(null, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((NetworkResultListener) callback).onNetworkResult(null, this);
                }
            }
        };
        try {
            connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
        } catch (Exception e) {
            e.printStackTrace();
            ((NetworkResultListener) callback).onNetworkResult(null, mNetworkCallback);
        }
    }
}
