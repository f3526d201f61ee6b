/*
 * Turns each connectivity callback into a NetStatusRefreshTask submitted to the MonitorExecutor
 * singleton. Only the connected flag is passed on. The connection and sub-network types are only
 * logged through PasswordUtils.log.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.util.NetworkMonitorHelper;
import com.meituan.android.paybase.password.utils.PasswordUtils;

/**
 * 网络变化监听，根据不同的网络状态做不同的处理
 */
public final class ConnectionChangeListener implements NetworkMonitorHelper.NetworkChangeListener {

    public final NetQualityMonitor monitor;

    public ConnectionChangeListener(NetQualityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onNetworkChanged(int connectionType, int subNetworkType, boolean isConnected) {
        PasswordUtils.log("net status has changed, connectionType=" + connectionType
                + ", subNetworkType=" + subNetworkType + ", isConnected=" + isConnected);
        MonitorExecutor.getInstance().execute(new NetStatusRefreshTask(monitor, isConnected));
    }
}
