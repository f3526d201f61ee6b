/*
 * Classifies the device's current connection as a label string: WiFi, a mobile generation from 2G
 * to 5G, Unavailable when nothing is connected, or invalid for other link types. getNetworkType2
 * reads the active NetworkInfo. For mobile links it first asks TelephonyManager for a generation,
 * and falls back to the NetworkInfo subtype name when that lookup yields invalid.
 */
package com.sankuai.waimai.alita.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NetworkTypeUtil {

    /**
     * Constants representing the network types returned by
     * {@link #getNetworkType2(Context)}.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkType {
        String NETWORKTYPE_INVALID = "invalid";
        String NETWORKTYPE_2G = "2G";
        String NETWORKTYPE_3G = "3G";
        String NETWORKTYPE_4G = "4G";
        String NETWORKTYPE_5G = "5G";
        String NETWORKTYPE_WIFI = "WiFi";
        String NETWORKTYPE_UNAVAILABLE = "Unavailable";
    }

    /**
     * Static method to get the network type of a device.
     * <p>For a mobile network whose generation cannot be resolved, the subtype name is returned.</p>
     *
     * @param context The context of the activity.
     * @return the network type of the device.
     */
    public static
    @NetworkType
    String getNetworkType2(Context context) {
        @NetworkType
        String result = NetworkType.NETWORKTYPE_INVALID;
        // Null when the connectivity service is missing or the lookup throws, and that case is
        // handled like a disconnected network.
        NetworkInfo networkInfo = getActiveNetworkInfo2(context);
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            // getTypeName is compared case-insensitively, so "WIFI" and "wifi" both give WiFi.
            if (type.equalsIgnoreCase("WIFI")) {
                result = NetworkType.NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                result = getMobileNetworkGeneration(context);

                // Fallback when the telephony type is unknown or unlisted: the subtype name is
                // returned as-is, except that three 3G technology names map to 3G. For example,
                // "WCDMA" gives "3G", while any other name passes through unchanged, so callers
                // can receive strings outside NetworkType.
                if (result.equals(NetworkType.NETWORKTYPE_INVALID)) {
                    String subType = networkInfo.getSubtypeName();
                    result = subType;
                    if ("TD-SCDMA".equalsIgnoreCase(subType) || "WCDMA".equalsIgnoreCase(subType) ||
                            "CDMA2000".equalsIgnoreCase(subType)) {
                        result = NetworkType.NETWORKTYPE_3G;
                    }
                }
            } else {
                // Connected, but the type name is neither WIFI nor MOBILE.
                result = NetworkType.NETWORKTYPE_INVALID;
            }
        } else {
            // Covers both the case of no active network and the case of an active network that is
            // not yet connected.
            result = NetworkType.NETWORKTYPE_UNAVAILABLE;
        }

        return result;
    }

    /**
     * Private method used to resolve the different mobile network types without relaying on the ConnectivityManager.
     *
     * @param context The context of the activity.
     * @return the mobile network type of the device.
     */
    private static
    @NetworkType
    String getMobileNetworkGeneration(Context context) {
        @NetworkType
        String result = NetworkType.NETWORKTYPE_INVALID;
        // If the telephony service is absent or of another type, the instanceof check fails and
        // the result stays invalid, which triggers the subtype fallback in getNetworkType2.
        Object systemService = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (systemService instanceof TelephonyManager) {
            TelephonyManager manager = (TelephonyManager) systemService;
            switch (manager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    result = NetworkType.NETWORKTYPE_5G;
                    break;
                // IWLAN, mobile data carried over a WLAN, is counted as 4G together with LTE.
                case TelephonyManager.NETWORK_TYPE_LTE:
                case 19: // LTE_CA, hidden in the SDK
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    result = NetworkType.NETWORKTYPE_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    result = NetworkType.NETWORKTYPE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    result = NetworkType.NETWORKTYPE_2G;
                    break;
                // UNKNOWN and any unlisted value, including constants this switch does not name,
                // give invalid, so the caller tries the subtype name instead.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    result = NetworkType.NETWORKTYPE_INVALID;
            }
        }
        return result;
    }

    /**
     * Wrapper around {@link ConnectivityManager#getActiveNetworkInfo()}.
     *
     * @param context The context of the activity.
     * @return network info wrapper instance.
     */
    @Nullable
    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        NetworkInfo result = null;
        // Any exception from the service lookup, such as a SecurityException, is swallowed and
        // reported as null.
        try {
            Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // instanceof also rejects a null service, leaving the result null.
            if (systemService instanceof ConnectivityManager) {
                ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
                result = connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
