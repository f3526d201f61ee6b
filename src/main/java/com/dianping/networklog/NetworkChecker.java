package com.dianping.networklog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wi-Fi check of the log worker. The MSC permission check that the shrinker had folded into this
 * class is com.meituan.msc.modules.api.msi.permission.PermissionDenialChecker.
 */
public final class NetworkChecker {
    // a Context (the map reporter keeps its own model objects in both fields)
    public Object context;
    // the ConnectivityManager, looked up from the Context on first use
    public Object connectivityManager;

    public NetworkChecker() {}

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * The ConnectivityManager is looked up from the Context once and then cached. Any exception,
     * including a failed cast, yields false.
     */
    public final boolean isWifiConnected() {
        boolean isWifi = false;
        try {
            NetworkInfo networkInfo = null;
            if (this.connectivityManager == null) {
                try {
                    this.connectivityManager = (ConnectivityManager) ((Context) this.context).getSystemService("connectivity");
                } catch (Exception e) {
                }
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) this.connectivityManager;
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
            // type 1 is ConnectivityManager.TYPE_WIFI
            if (networkInfo != null && networkInfo.getType() == 1) {
                isWifi = true;
            }
        } catch (Exception e2) {
        }
        return isWifi;
    }
}
