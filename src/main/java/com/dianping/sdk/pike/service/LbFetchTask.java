/*
 * Keeps load-balancing data current for a tunnel service. If the tunnel already holds a result, it
 * only schedules the refresher's next refresh; otherwise it logs the process suffix and asks the
 * client to fetch.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvlbservice.LbClient;
import com.dianping.nvlbservice.LbRefresher;
import com.dianping.nvtunnelkit.utils.NetworkUtils2;
import com.dianping.sdk.pike.PikeCoreConfig;
import com.meituan.miscmonitor.MonitorLogger;

public final class LbFetchTask implements Runnable {
    public final DefaultTunnelService tunnel;

    public LbFetchTask(DefaultTunnelService defaultTunnelService) {
        this.tunnel = defaultTunnelService;
    }

    @Override
    public final void run() {
        LbRefresher lbService;
        LbClient lbService2;
        if (this.tunnel.hasLbResult()) {
            if (this.tunnel.lbRefresher != null) {
                lbService = this.tunnel.lbRefresher;
                // The configured interval is multiplied by 1000 before scheduling, e.g. 300
                // becomes 300000.
                lbService.scheduleRefresh(PikeCoreConfig.lbRefreshIntervalSeconds * 1000);
            }
            return;
        }
        MonitorLogger.log("PikeTunnelService", "pike lbService fetch, process suffix: " + NetworkUtils2.getProcessSuffix());
        lbService2 = this.tunnel.lbClient;
        // A null client here, like a null refresher above, makes the run a no-op apart from
        // logging.
        if (lbService2 != null) {
            lbService2.fetch(0L, true);
        }
    }
}
