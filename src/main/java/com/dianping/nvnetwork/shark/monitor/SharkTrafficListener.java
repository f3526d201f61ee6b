/*
 * Feeds network log entries from tunnels other than shark into a NetQualityMonitor. appendTo
 * filters each entry through the NetMonitorConfig singleton, then forwards a per-URL timing value
 * and a per-host status code. The timing source depends on the V2 switch, and the status code is
 * forwarded for each entry that passes the filters.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.text.TextUtils;

import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.metrics.traffic.report.NetLogReporter;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class SharkTrafficListener implements NetLogReporter.NetLogExtraListener {

    public NetQualityMonitor reporter;

    public SharkTrafficListener(NetQualityMonitor reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void appendTo(Map<String, Object> properties, JSONObject commonFields) {
        if (!NetMonitorConfig.getInstance().isEnabled()) {
            return;
        }

        // 仅处理非 shark 通道的请求
        if (!properties.containsKey("network_tunnel") || "shark".equals(properties.get("network_tunnel"))) {
            return;
        }

        boolean enableV2 = NetMonitorConfig.getInstance().isEnableV2();
        boolean needReport = true;
        if (enableV2) {
            boolean inTtfbDomainsOnly = false;
            if (properties.get("host") != null) {
                String host = (String) properties.get("host");
                Set<String> ttfbDomains = NetMonitorConfig.getInstance().getTtfbDomainsOnly();
                inTtfbDomainsOnly = ttfbDomains != null && ttfbDomains.contains(host);
            }

            // Under V2, hosts in ttfbDomainsOnly always pass; other hosts pass only when
            // idempotentOnly is on and the method is GET, so with idempotentOnly off they are all
            // dropped.
            if (!inTtfbDomainsOnly) {
                needReport = false;
                if (NetMonitorConfig.getInstance().isIdempotentOnly()) {
                    String method = (String) properties.get("method");
                    needReport = !TextUtils.isEmpty(method) && "GET".equalsIgnoreCase(method);
                }
            }
        }

        if (!needReport) {
            return;
        }

        if (commonFields != null) {
            try {
                String url = (String) properties.get("url");
                if (url == null) {
                    url = "";
                }
                // V2 reports net_http_rtt_time, and only while httpRttEnable is on; otherwise
                // net_ttfb_time is reported. A missing URL is passed as an empty string.
                if (enableV2) {
                    if (NetMonitorConfig.getInstance().isHttpRttEnable() && commonFields.has("net_http_rtt_time")) {
                        double ttfb = commonFields.getDouble("net_http_rtt_time");
                        reporter.reportValueEvent(url, ttfb);
                    }
                } else {
                    if (commonFields.has("net_ttfb_time")) {
                        double ttfb = commonFields.getDouble("net_ttfb_time");
                        reporter.reportValueEvent(url, ttfb);
                    }
                }
            } catch (Exception e) {
                PasswordUtils.logException(e);
            }
        }

        // Runs even when commonFields is null or the timing step threw.
        if (properties.containsKey("host") && properties.containsKey("net_response_code")) {
            String host = (String) properties.get("host");
            int statusCode = (int) properties.get("net_response_code");
            reporter.reportIntEvent(host, statusCode);
        }
    }
}
