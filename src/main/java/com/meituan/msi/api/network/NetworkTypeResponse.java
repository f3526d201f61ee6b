package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/** Answer of getNetworkType: none, wifi, 2g to 5g or unknown. */
@MsiSupport
public class NetworkTypeResponse {
    public String networkType;
}
