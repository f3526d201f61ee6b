package com.meituan.msi.api.wifi;

import com.meituan.msi.annotations.MsiSupport;

/** The connected Wi-Fi network (getConnectedWifi, onWifiConnected). */
@MsiSupport
public class WifiInfoEvent {
    public WifiInfoDetail wifi;
}
