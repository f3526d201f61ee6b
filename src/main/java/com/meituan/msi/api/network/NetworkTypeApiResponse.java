/*
 * Result of a network type query: the type, an environment label and the signal strength as a
 * float.
 */
package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class NetworkTypeApiResponse {

    public String networkType;
    public String networkEnv;
    public float signalStrength;
}
