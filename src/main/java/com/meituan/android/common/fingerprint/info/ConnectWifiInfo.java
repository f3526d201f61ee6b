package com.meituan.android.common.fingerprint.info;

/** The Wi-Fi network the device is connected to: its name, access point MAC and signal level. */
public class ConnectWifiInfo {
    public final String ssid;
    public final String bssid;
    public final int rssi;

    public ConnectWifiInfo(String ssid, String bssid, int rssi) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.rssi = rssi;
    }
}
