/*
 * Turns a NetworkInfo into the SDK's network code and holds the last code given to updateNetType
 * for any thread to read. Classifying a NetworkInfo does not store anything, so callers pass the
 * result to updateNetType themselves.
 */
package com.sankuai.xm.base.util.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's network type as the IM SDK counts it: 0 none, 1 Wi-Fi, 2 mobile, 3 other. */
public final class NetUtils {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int OTHER = 3;

    /**
     * Volatile so other threads see each update; NONE until the first one.
     */
    private static volatile int netType = NONE;

    private NetUtils() {
    }

    @SuppressWarnings("deprecation")
    public static int getNetType(NetworkInfo info) {
        // A null or unconnected network counts as NONE, whatever its type.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            default:
                return OTHER;
        }
    }

    /** Remembers the current type. */
    public static void updateNetType(int type) {
        netType = type;
    }

    public static int getNetType() {
        return netType;
    }
}
