package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The privacy scene the location permission is asked under (_mt.sceneToken).
 */
@MsiSupport
public class GetNetworkStatusParam {
    public NetworkTypeMtparam _mt;
}
