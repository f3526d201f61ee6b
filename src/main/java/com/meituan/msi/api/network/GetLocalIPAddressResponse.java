package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class GetLocalIPAddressResponse {
    /**
     * These starting values are returned as they are if the fields are never assigned.
     */
    public String localip = "0.0.0.0";
    public String netmask = "255.255.255.255";
}
