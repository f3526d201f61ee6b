package com.meituan.android.common.fingerprint.info;

/** A Wi-Fi network seen nearby: its name and its access point's MAC address. */
public class WifiMacInfo {
    public final String ssid;
    public final String bssid;

    public WifiMacInfo(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }
}
