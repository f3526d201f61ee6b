package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Connection state: whether connected, the network type name, VPN, the measured quality (the
 * monitor's status code) and round-trip times in ms.
 */
@MsiSupport
public class BaseNetworkStatusResponse {
    public boolean isConnected;
    public String networkType;
    public boolean isVPNConnected;
    public int networkQuality = -1;
    public double tcpRTT;
    public double httpRTT;
    public double throughRTT;
}
