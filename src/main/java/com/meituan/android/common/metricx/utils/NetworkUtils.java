/*
 * Reads the active network through ConnectivityManager on each call and maps it to one of four
 * labels. Any thrown error, including one from a null context, also ends in "unknown".
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type names for reports: "wifi", "mobile", "none" or "unknown".
 */
public final class NetworkUtils {
    /**
     * NetworkInfo, getActiveNetworkInfo and the TYPE_ constants are deprecated platform APIs,
     * hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // An active network that is not yet connected, for example one still connecting,
            // counts as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            // Other transports, such as ethernet or Bluetooth, land here.
            return "unknown";
        } catch (Throwable t) {
            return "unknown";
        }
    }
}
