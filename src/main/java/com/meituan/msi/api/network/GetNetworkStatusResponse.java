package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The connection state, with the network's name (e.g. the Wi-Fi name) once location may be read.
 */
@MsiSupport
public class GetNetworkStatusResponse extends BaseNetworkStatusResponse {
    public String networkName;
}
