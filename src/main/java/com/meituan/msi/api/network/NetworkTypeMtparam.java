/*
 * Options block for a network type request, holding a sceneToken.
 */
package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class NetworkTypeMtparam {

    public String sceneToken;
}
