package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/** Arguments of getNetworkType: the privacy scene the network is read under (_mt.sceneToken). */
@MsiSupport
public class NetworkTypeParam {
    public NetworkTypeMtparam _mt;
}
