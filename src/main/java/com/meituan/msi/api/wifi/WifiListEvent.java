package com.meituan.msi.api.wifi;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/** The Wi-Fi networks a scan found (getWifiList, onGetWifiList). */
@MsiSupport
public class WifiListEvent {
    public List<WifiInfoDetail> wifiList;
}
