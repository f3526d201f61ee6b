/*
 * Callback that receives a network state and whether the device is connected.
 */
package com.meituan.android.httpdns;

public interface NetStateListener {
    void onNetStateChanged(NetState netState, boolean isConnected);
}
