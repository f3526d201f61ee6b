/*
 * Event for a change in weak-network state; networkType reads unknown unless the sender sets it.
 */
package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class NetworkWeakChangeEvent {

    public boolean weakNet;

    public String networkType = "unknown";
}
