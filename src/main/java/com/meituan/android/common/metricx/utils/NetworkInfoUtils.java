package com.meituan.android.common.metricx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * What the network logs record of the current network: the carrier code, whether a VPN is on and
 * the Wi-Fi name.
 */
public final class NetworkInfoUtils {

    private NetworkInfoUtils() {
    }

    /** The registered network's MCC+MNC, "" when unknown. */
    public static String getMccMnc(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager != null ? manager.getNetworkOperator() : null;
            return operator != null ? operator : "";
        } catch (Throwable e) {
            return "";
        }
    }

    /** 1 when the active network goes through a VPN, 0 when not, -1 when unknown. */
    public static int getVpnStatus(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = manager != null ? manager.getActiveNetwork() : null;
            NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
            if (capabilities == null) {
                return -1;
            }
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? 1 : 0;
        } catch (Throwable e) {
            return -1;
        }
    }

    /** The connected Wi-Fi's name without quotes, "" when none or unknown. */
    public static String getWifiName(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager != null ? manager.getConnectionInfo() : null;
            String ssid = info != null ? info.getSSID() : null;
            if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                return "";
            }
            return ssid.replace("\"", "");
        } catch (Throwable e) {
            return "";
        }
    }
}
