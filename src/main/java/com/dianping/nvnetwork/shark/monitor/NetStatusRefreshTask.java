/*
 * Runs after a connectivity change. It clears the monitor's traffic sampler and both link
 * policies, plus the long- and short-link singletons. It then publishes a provisional quality with
 * source 8 and, when connected, restarts probing. The provisional status is OFFLINE when
 * disconnected and BAD for network classes 2 and 3. Otherwise it comes from the per-network cache
 * if fresh, or is UNKNOWN.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkMonitor;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkStatusMonitor;
import com.dianping.nvnetwork.shark.monitor.util.NetworkMonitorHelper;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

public final class NetStatusRefreshTask implements Runnable {

    public final NetQualityMonitor monitor;
    public final boolean connected;

    public NetStatusRefreshTask(NetQualityMonitor monitor, boolean connected) {
        this.monitor = monitor;
        this.connected = connected;
    }

    @Override
    public final void run() {
        // The resets come first so that samples gathered on the previous network do not mix into
        // the new evaluation.
        monitor.trafficSampler.reset();
        monitor.longLinkPolicy.results.clear();
        monitor.shortLinkPolicy.resetResults();
        LongLinkMonitor.getInstance().reset();
        ShortLinkStatusMonitor.getInstance().reset();
        if (connected) {
            int networkClass = NetworkMonitorHelper.getNetworkClass();
            if (networkClass != 2 && networkClass != 3) {
                int networkCode = NetworkUtil.getNetworkCode();
                // The cache is keyed by the current network code. An entry is reused only while
                // its age is below the configured timeout; for example, age 30000 ms against a
                // timeout of 60000 ms reuses it.
                NetQualityRecord cached = monitor.statusCache.getStatus(networkCode);
                // 缓存的状态未过期时直接复用
                if (cached != null && NetworkUtil.elapsedMillis() - cached.getTime() < NetMonitorConfig.getInstance().getCacheTimeout()) {
                    monitor.updateQuality(new OutputNetStatusData(8, cached.getStatus()));
                } else {
                    // A stale entry is dropped so later lookups miss, and the status falls back to
                    // UNKNOWN.
                    monitor.statusCache.removeStatus(networkCode);
                    monitor.updateQuality(new OutputNetStatusData(8, NetMonitorStatus.UNKNOWN));
                }
            } else {
                monitor.updateQuality(new OutputNetStatusData(8, NetMonitorStatus.BAD));
            }
            // Probing restarts only after the provisional status is published, and only in the
            // connected branch.
            monitor.longLinkMonitor.start();
            monitor.shortLinkMonitor.reportOnce(NetMonitorConfig.getInstance().getDefaultHttpPingHost());
        } else {
            monitor.updateQuality(new OutputNetStatusData(8, NetMonitorStatus.OFFLINE));
        }
    }
}
