/*
 * Answers network-state questions for the tunnel through ConnectivityManager, using the static
 * appContext stored by init. Before init, getConnectivityManager receives a null context, catches
 * the resulting exception and returns null, so the queries report false or "unknown".
 * getNetworkClass maps the active network's type and mobile subtype to internal class codes;
 * getNetworkType turns those into "unknown", "wifi" or the raw subtype number. getWifiSsid reads
 * the SSID through the privacy WifiManager wrapper and falls back to an empty string.
 */
package com.dianping.nvtunnelkit.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;

public final class NetworkUtils {

    public static final String tag = AppUtils.tunnelTag("NetworkUtils");

    /**
     * Internal codes returned as plain ints by getNetworkClass and compared only in
     * getNetworkType.
     */
    private static final int NETWORK_CLASS_UNKNOWN = 0;
    private static final int NETWORK_CLASS_WIFI = 1;
    private static final int NETWORK_CLASS_2_G = 2;
    private static final int NETWORK_CLASS_3_G = 3;
    private static final int NETWORK_CLASS_4_G = 4;
    private static final int NETWORK_CLASS_5_G = 5;

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * The first call wins and later calls are ignored; the application context is kept, not the
     * caller's context.
     */
    public static void init(Context context) {
        if (null == appContext) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * False when there is no manager, no active network or an exception, which is logged.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = getConnectivityManager(appContext);
            if (null == connectivityManager) {
                return false;
            }
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        } catch (Exception e) {
            KiteUtils.logException(tag, e);
        }
        return false;
    }

    /**
     * Only mobile networks with a recognised subtype reach the subtype lookup, so LTE yields "13".
     * Ethernet and unrecognised mobile subtypes give "unknown".
     */
    public static String getNetworkType() {
        int networkClass = getNetworkClass();
        if (networkClass == NETWORK_CLASS_UNKNOWN) {
            return "unknown";
        }
        if (networkClass == NETWORK_CLASS_WIFI) {
            return "wifi";
        }
        ConnectivityManager connectivityManager = getConnectivityManager(appContext);
        if (null == connectivityManager) {
            return "unknown";
        }
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return null != activeNetworkInfo ? String.valueOf(activeNetworkInfo.getSubtype()) : "unknown";
    }

    /**
     * A null context makes getSystemService throw NullPointerException, which is logged here, and
     * the method returns null.
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            KiteUtils.logException(tag, e);
        }
        return connectivityManager;
    }

    public static int getNetworkClass() {
        ConnectivityManager connectivityManager = getConnectivityManager(appContext);
        if (null == connectivityManager) {
            return NETWORK_CLASS_UNKNOWN;
        }
        // Stays UNKNOWN for types other than mobile and Wi-Fi, and when an exception is caught
        // mid-lookup.
        int networkClass = NETWORK_CLASS_UNKNOWN;
        try {
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (null == activeNetworkInfo) {
                return NETWORK_CLASS_UNKNOWN;
            }
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // The numeric cases cover subtypes given as literals, with their names in the
                    // trailing comments; IWLAN is grouped with 4G.
                    switch (activeNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case 16://NETWORK_TYPE_GSM:
                            networkClass = NETWORK_CLASS_2_G;
                            break;

                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case 17://NETWORK_TYPE_TD_SCDMA:
                            networkClass = NETWORK_CLASS_3_G;
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                        case 19://NETWORK_TYPE_LTE_CA:
                            networkClass = NETWORK_CLASS_4_G;
                            break;
                        case 20://NETWORK_TYPE_NR:
                            networkClass = NETWORK_CLASS_5_G;
                            break;
                        // Mobile subtypes not listed above, including newer ones, are classed as
                        // unknown rather than guessed.
                        default:
                            networkClass = NETWORK_CLASS_UNKNOWN;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkClass = NETWORK_CLASS_WIFI;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            KiteUtils.logException(tag, e);
        }

        return networkClass;
    }

    public static String getWifiSsid() {
        // Empty string is the result for a missing or disabled Wi-Fi manager, missing connection
        // info, a state other than connected or obtaining an address, and any exception, which
        // unlike elsewhere in this class is not logged.
        String ssid = "";
        try {
            @SuppressWarnings("ConstantConditions")
            MtWifiManager wifiManager = Privacy.createWifiManager(appContext, "PRIVACY_TOKEN_PLACEHOLDER");
            if (wifiManager == null || !wifiManager.isWifiEnabled()) {
                return ssid;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return ssid;
            }
            // OBTAINING_IPADDR is accepted along with CONNECTED, so the SSID is reported while the
            // address is still being assigned; it is returned exactly as WifiInfo gives it, which
            // can include surrounding double quotes.
            NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
            if (state != NetworkInfo.DetailedState.CONNECTED && state != NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                return ssid;
            }
            ssid = wifiInfo.getSSID();
            return ssid;
        } catch (Exception e) {
            return ssid;
        }
    }
}
