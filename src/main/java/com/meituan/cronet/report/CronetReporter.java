/*
 * Copies data from a finished request into report maps and JSON. fillTimings writes the protocol
 * and each phase duration into a JSONObject. fillRequestInfo writes URL, error, network-quality,
 * proxy, redirect, DNS, connection, TLS and QUIC fields into two maps. flushMetrics finds a
 * pending ThreadContext by the request's URL string, fills its "metricx_detail" JSON and its
 * "metricx_extra" and "cronet_extra" maps through those two methods, then removes the entry. Both
 * sampling checks draw 0..9999 against a configured rate, so a rate of 100 passes about 1% of
 * calls.
 */
package com.meituan.cronet.report;

import android.text.TextUtils;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.cronet.config.CronetConfigManager;
import com.meituan.cronet.nativec.CronetCRequestFinishInfo;
import com.meituan.cronet.util.CronetUtils;
import com.meituan.metrics.util.ThreadContext;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.chromium.meituan.net.l;
import org.chromium.meituan.net.t;
import org.chromium.meituan.net.y;
import org.json.JSONException;
import org.json.JSONObject;

public final class CronetReporter {

    /**
     * Keyed by the request URL string; flushMetrics consumes and removes an entry once the request
     * finishes.
     */
    public static final ConcurrentHashMap<String, ThreadContext> pendingMetrics = new ConcurrentHashMap<>();
    /**
     * Separate generators are used for the parse-failure check and the metrics sampling check.
     */
    public static final Random parseFailRandom = new Random();
    public static final Random sampleRandom = new Random();

    /**
     * Reports only a sampled share of calls: nextInt(10000) yields 0..9999, so a rate of 50 sends
     * about 0.5%. If reading the rate throws, shouldReport stays false and nothing is sent.
     */
    public static void reportParseFailure(Object... messages) {
        boolean shouldReport = false;
        try {
            shouldReport = parseFailRandom.nextInt(10000) < CronetConfigManager.getBabelReportRate();
        } catch (Throwable ignored) {
        }
        if (!shouldReport) {
            return;
        }
        Map<String, Object> tags = new ConcurrentHashMap<>();
        tags.put("cronet_key", "horn_parse_fail");
        // The text joins all arguments through buildLogMessage, so it starts with the "Cronet>>> "
        // prefix; the tag map marks the entry as a parse failure.
        com.meituan.android.common.kitefly.Log metric = new com.meituan.android.common.kitefly.Log.Builder(CronetUtils.buildLogMessage(messages).toString())
                .optional(tags)
                .tag("cronet_tag")
                .reportChannel("babel-general")
                .lv4LocalStatus(true)
                .newLogStatus(true)
                .build();
        BabelReporter2.reportLog(metric);
    }

    /**
     * Writes into the caller's JSON and leaves it untouched for a null request. A JSONException
     * stops the remaining puts silently, and keys already written stay in place.
     */
    public static void fillTimings(JSONObject json, t requestInfo) {
        if (requestInfo == null) {
            return;
        }
        try {
            // 协议版本
            y responseInfo = requestInfo.getResponseInfo();
            if (responseInfo != null) {
                String protocol = responseInfo.getNegotiatedProtocol();
                // normalizeProtocol maps "unknown" to the HTTP/1.1 name and any string containing
                // h3 or quic to the QUIC name.
                json.put("protocol", CronetUtils.normalizeProtocol(protocol));
            }

            // timings信息
            t.b_2 metrics = requestInfo.getMetrics();
            if (metrics != null) {
                // Each duration is end minus start in milliseconds, or -1 when either timestamp is
                // null. For example, a DNS start at 1000 ms and an end at 1040 ms gives 40.
                // response_time runs from response start to request end.
                json.put("dns_time", CronetUtils.elapsedMillis(metrics.getDnsStart(), metrics.getDnsEnd()));
                json.put("conn_time", CronetUtils.elapsedMillis(metrics.getConnectStart(), metrics.getConnectEnd()));
                json.put("tls_time", CronetUtils.elapsedMillis(metrics.getSslStart(), metrics.getSslEnd()));
                json.put("request_time", CronetUtils.elapsedMillis(metrics.getSendingStart(), metrics.getSendingEnd()));
                json.put("response_time", CronetUtils.elapsedMillis(metrics.getResponseStart(), metrics.getRequestEnd()));
                json.put("ttfb_time", metrics.getTtfbMs());
                json.put("reuse", metrics.getSocketReused());
            }
        } catch (JSONException ignored) {

        }
    }

    /**
     * Fills two caller-owned maps. extra gets scheme, host, error code, proxy, redirect, cache,
     * IP, DNS, connection and TLS data. cronetExtra gets status, network quality, protocol, step
     * and feature-switch data. A null request leaves both maps unchanged.
     */
    public static void fillRequestInfo(Map<String, Object> extra, Map<String, Object> cronetExtra, t requestInfo) {
        if (requestInfo == null) {
            return;
        }
        // HTTP 协议
        URL url = CronetRequestListener.toUrl(requestInfo);
        // toUrl returns null for an empty or malformed URL, and then scheme and host are left out.
        if (url != null) {
            extra.put("scheme", url.getProtocol());
            extra.put("host", url.getHost());
        }

        cronetExtra.put("status", requestInfo.getFinishedReason());
        // For native finish info, a code of 0 counts as no error and is not written; for other
        // requests the code comes from the exception only when that exception is an l.
        if (requestInfo instanceof CronetCRequestFinishInfo) {
            CronetCRequestFinishInfo errorInfo = (CronetCRequestFinishInfo) requestInfo;
            if (errorInfo.getInternalErrorCode() != 0) {
                extra.put("internal_error_code", errorInfo.getInternalErrorCode());
            }
        } else if (requestInfo.getException() != null && requestInfo.getException() instanceof l) {
            l initError = (l) requestInfo.getException();
            extra.put("internal_error_code", initError.a());
        }

        //网络状态
        cronetExtra.put("netStatus", requestInfo.getNetStatus());
        // 网络状态更新时间
        cronetExtra.put("netStatusUptTime", System.currentTimeMillis());
        //RTT
        cronetExtra.put("httpRtt", requestInfo.getHttpRttMs());
        cronetExtra.put("tcpRtt", requestInfo.getTransportRttMs());
        //吞吐量
        cronetExtra.put("throughPut", requestInfo.getDownstreamThroughputKbps());

        y responseInfo = requestInfo.getResponseInfo();
        if (responseInfo != null) {

            //代理
            if (responseInfo.getProxyServer() != null && !":0".equals(responseInfo.getProxyServer())) {
                extra.put("proxy", responseInfo.getProxyServer());
            }
            // 是否重定向
            if (responseInfo.getUrlChain() != null && responseInfo.getUrlChain().size() > 1) {
                extra.put("redirect", true);
                extra.put("urlChain", responseInfo.getUrlChain().subList(0, Math.min(responseInfo.getUrlChain().size(), 5)));
            }
            // 是否命中缓存
            extra.put("cached", responseInfo.wasCached());
            if (responseInfo.getNegotiatedProtocol() != null) {
                cronetExtra.put("actual_protocol", responseInfo.getNegotiatedProtocol());
            }

        }
        t.b_2 metrics = requestInfo.getMetrics();
        if (metrics != null) {

            // RequestStep
            cronetExtra.put("requestStep", metrics.getRequestStep());
            if (!TextUtils.isEmpty(metrics.getRemoteIp())) {
                extra.put("ip", metrics.getRemoteIp());
            }
            // DNS
            extra.put("dns_type", metrics.getDnsLookupType());
            List<String> dnsIpList = metrics.getDnsIpList();
            if (dnsIpList != null && !dnsIpList.isEmpty()) {
                extra.put("ipList", dnsIpList);
            }

            extra.put("connectTryNum", metrics.getConnectionTryNum());
            extra.put("connectFailedNum", metrics.getConnectionFailedNum());
            cronetExtra.put("complexConnect", CronetConfigManager.isComplexConnectEnabled());
            cronetExtra.put("successConnectionIndex", metrics.getSuccessConnectionIndex());

            // TLS
            if (metrics.getTlsVersion() > 0) {
                extra.put("tlsVersion", CronetUtils.tlsVersionName(metrics.getTlsVersion()));
            }

            // The switch is always recorded as 1 or 0, but the QUIC details below are added only
            // when it is on.
            cronetExtra.put("quic_switch", CronetConfigManager.isQuicEnabled() ? 1 : 0);
            // quic 相关信息
            if (CronetConfigManager.isQuicEnabled()) {
                cronetExtra.put("is_zero_rtt", metrics.getZeroRtt());
                cronetExtra.put("quic_early_data_reason", metrics.getQuicEarlyDataReason());
                cronetExtra.put("alt_usage", metrics.getAlternateProtocolUsage());
            }
            if (CronetConfigManager.isPhoenixRetryEnabled() && !TextUtils.isEmpty(metrics.getExtraInfo())) {
                cronetExtra.put("inner_extraInfo", metrics.getExtraInfo());
            }
        }
    }

    /**
     * The entry is removed even when its context or maps are null, so a URL is filled at most
     * once. Any throwable, such as a failed cast, is swallowed before the removal and can leave
     * the entry in place.
     */
    public static void flushMetrics(t requestInfo) {
        if (requestInfo == null) {
            return;
        }
        try {
            // Requests with the same URL share one key, so the first to finish consumes the entry.
            if (pendingMetrics.containsKey(requestInfo.getUrl().toString())) {
                ThreadContext threadContext =  pendingMetrics.get(requestInfo.getUrl().toString());
                if (threadContext != null) {
                    ConcurrentHashMap<String, Object> data = (ConcurrentHashMap<String, Object>) threadContext.getData();
                    JSONObject detail = (JSONObject) data.get("metricx_detail");
                    if (detail != null) {
                        fillTimings(detail, requestInfo);
                    }
                    Map<String, Object> extra = (Map<String, Object>) data.get("metricx_extra");
                    if (extra != null) {
                        Map<String, Object> cronetExtra = (Map<String, Object>) extra.get("cronet_extra");
                        if (cronetExtra != null) {
                            fillRequestInfo(extra, cronetExtra, requestInfo);
                        }
                    }
                }
                pendingMetrics.remove(requestInfo.getUrl().toString());
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Returns a new JSON object, which stays empty for a null request.
     */
    public static JSONObject buildTimings(t requestInfo) {
        JSONObject result = new JSONObject();
        fillTimings(result, requestInfo);
        return result;
    }

    /**
     * Uses the same 0..9999 draw against the metrics rate and returns false if reading the rate
     * throws.
     */
    public static boolean shouldSample() {
        try {
            return sampleRandom.nextInt(10000) < CronetConfigManager.getMetricsReportRate();
        } catch (Throwable ignored) {
            return false;
        }
    }

}
