/*
 * Contract for the single service-loaded listener to which RequestDelegate forwards retry,
 * sampling, concurrency, risk and reporting queries and request events.
 */
package com.sankuai.meituan.common.net.request;

import com.meituan.android.risk.mapi.bean.PriorityHolder;

import java.util.Map;

public interface IRequestListener {

    /**
     * Plain mutable holder that implementations return from getConfig; its fields start with these
     * defaults until an implementation changes them.
     */
    final class RequestConfig {
        public int maxConnections = 40;
        public int idleTimeoutMs = 500;
        public float backoffFactor = 1.5f;
        public int retryCount = 20;
        public Map<String, Integer> extraParams;
    }
    boolean isRetryEnabled();
    boolean isSampled();
    boolean isPreconnectEnabled();
    long getRetryIntervalMs();
    int getMaxConcurrency();
    boolean isDowngradeEnabled();
    RequestConfig getConfig();
    PriorityHolder buildRiskInfo(NetRequest2 request, String key);
    Map<String, Object> buildRequestTags(NetRequest2 request);
    Map<String, Object> buildTimingInfo(long endMs, long duration);
    Map<String, Object> buildReportExtras(String url, long failCount, long totalRequests);
    void onRequestStart(NetRequest2 request);
    void onRequestEvent(NetRequest2 request, String key);
}
