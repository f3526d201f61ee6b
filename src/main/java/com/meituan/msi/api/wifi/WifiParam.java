package com.meituan.msi.api.wifi;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/** The network to connect to or suggest: its name, access point and password. */
@MsiSupport
public class WifiParam {
    @MsiParamChecker(required = true)
    public String SSID;
    public String BSSID;
    public String password;
}
