/*
 * Looks up WifiManager once from the application context. Scan start, scan results and configured
 * networks pass locate, which asks DefaultPermissionGuard about "Locate.once" for the token. State
 * reads and connection info go straight to the manager. A null manager, a denial or a
 * SecurityException gives false, null or an empty list, so the list calls never return null.
 */
package com.meituan.android.privacy.interfaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * The Wi-Fi calls the privacy guard lets through for a caller's token. Scans and the networks
 * around need "Locate.once" granted; without it, or when the system refuses, they answer empty.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class MtWifiManager {
    private static final String TAG = "privacy_wifi";

    private final Context context;
    private final String token;
    private final WifiManager manager;

    public MtWifiManager(Context context, String token) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.token = token;
        this.manager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    private boolean locate() {
        // Granted means a result above 0.
        return DefaultPermissionGuard.getInstance().checkPermission(context, "Locate.once", token) > 0;
    }

    public boolean isWifiEnabled() {
        return manager != null && manager.isWifiEnabled();
    }

    public int getWifiState() {
        return manager == null ? WifiManager.WIFI_STATE_UNKNOWN : manager.getWifiState();
    }

    // Not gated by locate: only a missing manager or a SecurityException gives null here.
    public WifiInfo getConnectionInfo() {
        if (manager == null) {
            return null;
        }
        try {
            return manager.getConnectionInfo();
        } catch (SecurityException e) {
            Log.w(TAG, "connection info refused to " + token, e);
            return null;
        }
    }

    public boolean startScan() {
        if (manager == null || !locate()) {
            return false;
        }
        try {
            // Returns the manager's answer on whether the scan request was accepted. The results
            // arrive later through getScanResults, which is gated again.
            return manager.startScan();
        } catch (SecurityException e) {
            Log.w(TAG, "scan refused to " + token, e);
            return false;
        }
    }

    public List<ScanResult> getScanResults() {
        if (manager == null || !locate()) {
            return Collections.emptyList();
        }
        try {
            List<ScanResult> results = manager.getScanResults();
            // A null list from the manager becomes an empty one, matching the refused case.
            return results == null ? Collections.<ScanResult>emptyList() : results;
        } catch (SecurityException e) {
            Log.w(TAG, "scan results refused to " + token, e);
            return Collections.emptyList();
        }
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        if (manager == null || !locate()) {
            return Collections.emptyList();
        }
        try {
            List<WifiConfiguration> networks = manager.getConfiguredNetworks();
            return networks == null ? Collections.<WifiConfiguration>emptyList() : networks;
        } catch (SecurityException e) {
            Log.w(TAG, "configured networks refused to " + token, e);
            return Collections.emptyList();
        }
    }

    /** The MAC address the connection reports ("" when there is none). */
    public String getMacAddress() {
        // Reuses getConnectionInfo, so it is ungated too and shares that method's null handling.
        WifiInfo info = getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** The hardware address of the wlan0 interface (empty when there is none). */
    public byte[] getHardwareAddress() throws SocketException {
        // getByName answers null when there is no interface of that name. Its SocketException is
        // passed to the caller, not caught.
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] address = wlan == null ? null : wlan.getHardwareAddress();
        return address == null ? new byte[0] : address;
    }
}
