/*
 * Lazily creates one MtWifiManager from the privacy context and forwards Wi-Fi queries to it.
 * Without a context it returns null for connection info, an empty string for the MAC address and
 * an empty byte array for the hardware address.
 */
package com.meituan.android.privacy.aop;

import android.net.wifi.WifiInfo;

import com.meituan.android.privacy.impl.PrivacyContextHolder;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;

import java.net.SocketException;

public final class WifiHookHelper {
    public static volatile MtWifiManager wifiManager;

    /**
     * Follows the same double-checked pattern as the other hook helpers: a null context returns
     * null and leaves the field unset, so a later call retries.
     */
    public static MtWifiManager getWifiManager() {
        if (wifiManager == null) {
            synchronized (WifiHookHelper.class) {
                if (wifiManager == null) {
                    if (PrivacyContextHolder.getContext() == null) {
                        return null;
                    }
                    wifiManager = Privacy.createWifiManager(PrivacyContextHolder.getContext(), "privacy-hook");
                }
            }
        }
        return wifiManager;
    }

    public static WifiInfo getConnectionInfo2() {
        return getWifiManager() == null ? null : getWifiManager().getConnectionInfo();
    }

    public static String getMacAddress3() {
        return getWifiManager() == null ? "" : getWifiManager().getMacAddress();
    }

    /**
     * SocketException can only come from the manager's getHardwareAddress; the fallback path
     * throws nothing.
     */
    public static byte[] getHardwareAddress2() throws SocketException {
        return getWifiManager() == null ? new byte[0] : getWifiManager().getHardwareAddress();
    }

}
