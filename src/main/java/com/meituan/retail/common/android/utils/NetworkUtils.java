/*
 * Reports the device's connectivity from ConnectivityManager as the string none, wifi or mobile,
 * with none also covering a missing service or an unavailable active network.
 */
package com.meituan.retail.common.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private static final String NET_TYPE_NONE = "none";
    private static final String NET_TYPE_WIFI = "wifi";
    private static final String NET_TYPE_MOBILE = "mobile";

    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NET_TYPE_NONE;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return NET_TYPE_NONE;
        }

        // Wi-Fi that is connected or still connecting wins even if the active network is another
        // type; any other available network, Ethernet included, is reported as mobile.
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null) {
            NetworkInfo.State state = wifiNetworkInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return NET_TYPE_WIFI;
            }
        }

        return NET_TYPE_MOBILE;
    }
}
