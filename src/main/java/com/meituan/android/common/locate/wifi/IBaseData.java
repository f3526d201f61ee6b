package com.meituan.android.common.locate.wifi;

/** One access point of a scan: its BSSID as a number and its signal strength in dBm. */
public interface IBaseData {
    long getMac();

    int getStrength();
}
