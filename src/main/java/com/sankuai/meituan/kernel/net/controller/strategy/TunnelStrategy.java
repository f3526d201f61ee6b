/*
 * Sets up extra TCP tunnels as a side effect of construction. It adds the configured number of
 * core tunnels to the HTTP service, at least one. When a positive alive time is configured, it
 * schedules a one-shot drain of the tunnels after that many ms on its own executor. Its mask is 0
 * and its flag handler is empty.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.content.Context;

import com.dianping.nvnetwork.fork.RxForkHttpService;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TunnelStrategy implements FlagStrategy {
    public TunnelStrategy(Context context) {
        int coreTunnel = NetTunnelConfig.getCoreTunnelCount();
        // A zero or negative configured count falls back to a single tunnel.
        if (coreTunnel <= 0) {
            coreTunnel = 1;
        }
        RxForkHttpService.getInstance(context).addTcpTunnel(coreTunnel);
        long tunnelTime = NetTunnelConfig.getTunnelAliveTime();
        if (tunnelTime > 0) {
            ScheduledExecutorService executor =
                    Jarvis.newSingleThreadScheduledExecutor("net-controller-veryhightunnel");
            executor.schedule(() -> {
                try {
                    closeTunnel(context);
                } finally {
                    executor.shutdown();
                }
            }, tunnelTime, TimeUnit.MILLISECONDS);
        }
        StrategyRegistry.getInstance().unregister(this);
    }

    @Override
    public int getFlagMask() {
        return 0;
    }

    @Override
    public void onFlagsChanged(int oldFlags, int newFlags, StrategyRegistry.PageState pageInfo) {
        // no-op
    }

    public static void closeTunnel(Context context) {
        RxForkHttpService.getInstance(context).drainTcpTunnel();
    }
}
