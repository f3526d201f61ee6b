package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getIPAddress: the public and local address and the netmask.
 */
@MsiSupport
public class GetIPAddressResponse {
    public String ip;
    public String localip;
    public String netmask;
}
