package com.cmic.sso.sdk.net.request;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Stand-in for the mobile carrier sign-in SDK's cellular-network answer (not served by any
 * registry): the network found (null for none) and the callback to unregister.
 */
public interface NetworkResultListener {
    void onNetworkResult(Network network, ConnectivityManager.NetworkCallback callback);
}
