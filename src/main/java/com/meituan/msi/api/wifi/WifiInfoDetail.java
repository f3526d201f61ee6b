package com.meituan.msi.api.wifi;

import com.meituan.msi.annotations.MsiSupport;

/** One Wi-Fi network: its name, access point, whether it needs a password, and its signal (0..99). */
@MsiSupport
public class WifiInfoDetail {
    public String SSID;
    public String BSSID;
    public boolean secure;
    public int signalStrength;
}
