/*
 * Implements the network layer's request listener by forwarding lifecycle events to
 * NetRequestStats and, when configured, to NetRequestController. Start and finish events update
 * the statistics before any gating, so counts are kept even when network control is off. The
 * controller sees a request only when network control is enabled and either short links are
 * enabled or the tunnel is "shark". The other overrides build report maps from NetRequestStats or
 * TrafficStatsCollector, or return NetTunnelConfig values.
 */
package com.sankuai.meituan.kernel.net.controller.impl;

import com.meituan.android.risk.mapi.bean.PriorityHolder;
import com.sankuai.meituan.common.net.request.IRequestListener;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.kernel.net.controller.NetRequestController;
import com.sankuai.meituan.kernel.net.controller.strategy.ConcurrencyPriorityURLManager;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

import java.util.Collections;
import java.util.Map;

public class RequestListenerImpl
implements IRequestListener {
    /**
     * Built once by getConfig and then returned for the life of the class, so later configuration
     * changes are not picked up.
     */
    public static volatile IRequestListener.RequestConfig cachedConfig;

    @Override
    public final void onRequestEvent(NetRequest2 request, String tunnel) {
        if (request == null) {
            return;
        }
        NetRequestStats.getInstance().onRequestFinished(request, tunnel);
        // tunnel must not be null when short links are off, because it is dereferenced here.
        if (!NetTunnelConfig.isShortLinkEnabled() && !tunnel.equals("shark")) return;
        if (!NetTunnelConfig.isNetControlEnabled()) return;
        NetRequestController.getInstance().handleResponse(request, tunnel);
    }

    @Override
    public final Map<String, Object> buildReportExtras(String source, long startTime, long endTime) {
        // Returns an empty map when peak reporting is off. With it on, the map is also empty when
        // the window holds fewer than two snapshots.
        if (!NetTunnelConfig.isPeakEnabled()) {
            return Collections.emptyMap();
        }
        return NetRequestStats.getInstance().getRangeStats(startTime, endTime);
    }

    @Override
    public final PriorityHolder buildRiskInfo(NetRequest2 request, String tunnel) {
        if (request == null) {
            return null;
        }
        NetRequestStats.getInstance().onRequestStart(request, tunnel);
        if (!NetTunnelConfig.isShortLinkEnabled() && !tunnel.equals("shark")) return null;
        if (!NetTunnelConfig.isNetControlEnabled()) return null;
        return NetRequestController.getInstance().handleRequest(request, tunnel);
    }

    @Override
    public final IRequestListener.RequestConfig getConfig() {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        // Double-checked under the RequestConfig class lock. When the concurrency or auto-release
        // config is missing, null is returned without being cached, so a later call tries again.
        synchronized (IRequestListener.RequestConfig.class) {
            if (cachedConfig != null) {
                return cachedConfig;
            }
            NetTunnelConfig.ConcurrencyConfig concurrencyConfig = NetTunnelConfig.getConcurrencyConfig();
            if (concurrencyConfig == null) {
                return null;
            }
            NetTunnelConfig.AutoReleaseConfig autoReleaseConfig = concurrencyConfig.autoReleaseConcurrentConfig;
            if (autoReleaseConfig == null) {
                return null;
            }
            IRequestListener.RequestConfig requestConfig = new IRequestListener.RequestConfig();
            requestConfig.maxConnections = autoReleaseConfig.maxRequestConcurrentCnt;
            requestConfig.idleTimeoutMs = autoReleaseConfig.autoReleaseConcurrentInterval;
            requestConfig.backoffFactor = autoReleaseConfig.autoReleaseConcurrentRatio;
            requestConfig.retryCount = autoReleaseConfig.concurrentCountChangeLimit;
            requestConfig.extraParams = concurrencyConfig.ddConcurrentCountMap;
            cachedConfig = requestConfig;
            return cachedConfig;
        }
    }

    @Override
    public final boolean isSampled() {
        return NetTunnelConfig.isNetControlEnabled();
    }

    @Override
    public final long getRetryIntervalMs() {
        return ConcurrencyPriorityURLManager.lastControlChangeTime;
    }

    @Override
    public final boolean isPreconnectEnabled() {
        return NetTunnelConfig.isCoreUseQuic();
    }

    @Override
    public final boolean isRetryEnabled() {
        return NetTunnelConfig.isLongLinkColorEnabled();
    }

    /**
     * Tags can be built only once per request, because getRequestStats consumes the stored start
     * and end times.
     */
    @Override
    public final Map<String, Object> buildRequestTags(NetRequest2 request) {
        return NetRequestStats.getInstance().getRequestStats(request);
    }

    @Override
    public final void onRequestStart(NetRequest2 request) {
        NetRequestStats.getInstance().onSharkRequestStart(request);
    }

    @Override
    public final boolean isDowngradeEnabled() {
        return NetTunnelConfig.isShortLinkEnabled();
    }

    @Override
    public final int getMaxConcurrency() {
        return NetTunnelConfig.getLongLinkQueueMaxTime();
    }

    @Override
    public final Map<String, Object> buildTimingInfo(long startTime, long endTime) {
        return TrafficStatsCollector.getInstance().buildTrafficReport(startTime, endTime);
    }
}
