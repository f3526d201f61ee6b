/*
 * Tunnel listener registered by FirstLaunchStrategy that sets the HTTP service's request limit
 * from the first positive RTT received before first launch is left. An RTT below goodConnDuration
 * picks goodLimitCount; one up to weakConnDuration picks normalLimitCount. A higher RTT changes
 * nothing.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import com.dianping.nvnetwork.fork.RxForkHttpService;
import com.dianping.nvnetwork.shark.TunnelStateListener;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

public final class RttListener implements TunnelStateListener {
    public final FirstLaunchStrategy strategy;

    public RttListener(FirstLaunchStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onRtt(long rtt) {
        if (rtt > 0 && !strategy.firstLaunchLeft.get() && !strategy.switched) {
            // Set before the thresholds are checked, so even an RTT above the weak threshold uses
            // up the single adjustment.
            strategy.switched = true;
            NetTunnelConfig.StrategyLvcDeviceConfig config = NetTunnelConfig.getStrategyLvcDeviceConfig();
            if (rtt < config.goodConnDuration) {
                RxForkHttpService.getInstance(strategy.context).setMaxConcurrentRequests(config.goodLimitCount);
                if (NetTunnelConfig.isBabelControlEnabled()) {
                    NetControlRecorder.recordNetworkLevel(0, false);
                }
            } else if (rtt <= config.weakConnDuration) {
                RxForkHttpService.getInstance(strategy.context).setMaxConcurrentRequests(config.normalLimitCount);
                if (NetTunnelConfig.isBabelControlEnabled()) {
                    NetControlRecorder.recordNetworkLevel(1, false);
                }
            }
        }
    }
}
