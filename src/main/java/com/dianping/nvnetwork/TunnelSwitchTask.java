/*
 * Runnable that stores its closeTunnel flag in TunnelSwitchHolder.tunnelEnabled, passes the same
 * flag to each listener in list order, and then logs the change.
 */
package com.dianping.nvnetwork;

import java.util.List;

public final class TunnelSwitchTask implements Runnable {
    public final boolean closeTunnel;
    public final List<NetConfig.TunnelSwitchListener> listeners;

    public TunnelSwitchTask(boolean closeTunnel, List<NetConfig.TunnelSwitchListener> listeners) {
        this.closeTunnel = closeTunnel;
        this.listeners = listeners;
    }

    @Override
    public final void run() {
        final boolean closeTunnel = this.closeTunnel;
        final List<NetConfig.TunnelSwitchListener> listeners = this.listeners;
        // The shared flag is set before the listeners run, so a listener that reads
        // isTunnelEnabled sees the new value.
        TunnelSwitchHolder.tunnelEnabled = closeTunnel;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTunnelSwitch(closeTunnel);
        }
        androidx.core.math.CommonUtils.logWarning("tunnelSwitchChanges.run-> closeTunnel : " + closeTunnel);
    }
}
