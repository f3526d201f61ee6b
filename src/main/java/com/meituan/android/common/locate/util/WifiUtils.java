package com.meituan.android.common.locate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

/**
 * Wifi helpers of the locate SDK: MAC addresses as numbers, SSIDs without quotes, wifi state.
 */
public final class WifiUtils {
    private WifiUtils() {
    }

    /**
     * "aa:bb:cc:dd:ee:ff" as a number; 0 for null or malformed input.
     */
    public static long getMac(String bssid) {
        if (bssid == null) {
            return 0L;
        }
        String hex = bssid.replace(":", "").replace("-", "");
        if (hex.length() != 12) {
            return 0L;
        }
        try {
            return Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The SSID with the surrounding quotes some platforms add removed; "" for none.
     */
    public static String getRightSsid(ScanResult result) {
        String ssid = result == null ? null : result.SSID;
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean wifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether wifi is switched on; token names the privacy scene of the caller.
     */
    public static boolean wifiEnabled(Context context, String token) {
        if (context == null) {
            return false;
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm != null && wm.isWifiEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /** The connected wifi's info through the privacy-checked manager; null without wifi or permission. */
    public static android.net.wifi.WifiInfo getConnectionInfo(com.meituan.android.privacy.interfaces.MtWifiManager manager, Context context) {
        if (manager == null || !wifiConnected(context)) {
            return null;
        }
        try {
            return manager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
