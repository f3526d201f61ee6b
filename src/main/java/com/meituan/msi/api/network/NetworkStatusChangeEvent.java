/*
 * Event payload that reports whether the network is connected and its type.
 */
package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class NetworkStatusChangeEvent {

    public boolean isConnected;

    public String networkType;
}
