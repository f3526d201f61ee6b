/*
 * Accumulates WebView traffic for a page: overall totals go to BusinessDetailUnit under
 * "mtWebview", and trafficByUrl also keeps the sent plus received bytes for each URL.
 */
package com.meituan.metrics.traffic.trace;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * 封装WebView页面的流量汇总结果
 */

public final class WebViewSummary extends BusinessDetailUnit {

    public HashMap<String, Long> trafficByUrl;

    public WebViewSummary(long bytesSend, long bytesRecv, boolean proxyTraffic, @NonNull String currentUrl, boolean isForeground, String pageName) {
        super(bytesSend, bytesRecv, proxyTraffic, isForeground, pageName, "mtWebview", false, true);
        this.trafficByUrl = new HashMap<>();
        trafficByUrl.put(currentUrl, bytesSend + bytesRecv);
    }

    public final void addTraffic(long bytesSend, long bytesRecv, boolean proxyTraffic, @NonNull String currentUrl, boolean isForeground) {
        updateNewTraffic(bytesSend, bytesRecv, proxyTraffic, isForeground, true);

        // Adds to the URL's running sum, or starts one for a new URL; 300 bytes sent and 700
        // received add 1000.
        Long value = trafficByUrl.get(currentUrl);
        long traffic = bytesSend + bytesRecv;
        if (value != null) {
            trafficByUrl.put(currentUrl, value + traffic);
        } else {
            trafficByUrl.put(currentUrl, traffic);
        }
    }
}
