/*
 * Adapts a request that the native stack finished into the request-finish type the reporters read.
 * The map constructor wraps the metrics map twice, in CronetCMetricx for typed timings and
 * counters and in MapResponseInfo for the status, headers and protocol, and keeps the extras map
 * as given. The other constructor takes metrics that are already built and a response from the
 * engine. The numeric getters below all go through CronetCMetricx's parsing, which turns a
 * missing, empty or non-numeric value into the default each getter passes in.
 */
package com.meituan.cronet.nativec;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.meituan.net.e_2;
import org.chromium.meituan.net.impl.c_2;
import org.chromium.meituan.net.t;
import org.chromium.meituan.net.y;

/**
 * A request finished in the native (C++) network stack, as the reporters read it: the metrics the
 * stack hands over by name, its response and its extra info. Times are epoch milliseconds; a
 * missing or unparsable value reads as absent (null, 0 or -1).
 */
public final class CronetCRequestFinishInfo extends t {
    public final String url;
    public final CronetCMetricx metrics;
    public final y responseInfo;
    public final Map<String, String> extraInfo;

    /** From the native stack's maps: metrics by name, response headers, extra info. */
    public CronetCRequestFinishInfo(Map<String, String> metricsMap, Map<String, String> headersMap, Map<String, String> extrasMap) {
        // A null metrics map is treated as empty, so the url, metrics and response all read as
        // absent instead of failing.
        Map<String, String> values = metricsMap == null ? Collections.<String, String>emptyMap() : metricsMap;
        this.url = values.get("url");
        this.metrics = new CronetCMetricx(values);
        this.responseInfo = new MapResponseInfo(values, headersMap);
        // Kept exactly as given, so it may be null.
        this.extraInfo = extrasMap;
    }

    public CronetCRequestFinishInfo(String url, CronetCMetricx metrics, CronetCURLResponseInfo responseInfo) {
        this.url = url;
        this.metrics = metrics;
        this.responseInfo = responseInfo;
        // Requests built this way carry no extras, so getExtraInfo returns null.
        this.extraInfo = null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public b_2 getMetrics() {
        return metrics;
    }

    @Override
    public y getResponseInfo() {
        return responseInfo;
    }

    /** Native failures carry an internal error code instead of an exception. */
    @Override
    public e_2 getException() {
        // This always returns null; a failure shows up in getInternalErrorCode and
        // getFinishedReason instead.
        return null;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public int getInternalErrorCode() {
        // Returns 0 when there are no metrics or the key is absent, the same as an explicit 0.
        return metrics == null ? 0 : metrics.intValue("internal_error_code", 0);
    }

    @Override
    public int getFinishedReason() {
        return metrics == null ? 0 : metrics.intValue("finished_reason", 0);
    }

    @Override
    public int getNetStatus() {
        return metrics == null ? 0 : metrics.intValue("net_status", 0);
    }

    @Override
    public int getHttpRttMs() {
        // -1 rather than 0 marks an unknown round-trip time, so a measured 0 stays distinct; the
        // transport and throughput getters below do the same.
        return metrics == null ? -1 : metrics.intValue("http_rtt", -1);
    }

    @Override
    public int getTransportRttMs() {
        return metrics == null ? -1 : metrics.intValue("transport_rtt", -1);
    }

    @Override
    public int getDownstreamThroughputKbps() {
        return metrics == null ? -1 : metrics.intValue("throughput_kbps", -1);
    }

    /** Metrics read from the values the native stack reports by name. */
    public static final class CronetCMetricx extends t.b_2 {
        public final Map<String, String> values;

        public CronetCMetricx(Map<String, String> values) {
            // Null becomes an empty map, so every getter just reports absence.
            this.values = values == null ? Collections.<String, String>emptyMap() : values;
        }

        public CronetCMetricx(org.chromium.meituan.net.d.e_2 source) {
            // A null source gives empty metrics.
            this(source == null ? null : source.a());
        }

        /**
         * Spaces are trimmed before parsing: " 42 " gives 42, while null, "" or "4.2" give null.
         */
        Long longValue(String key) {
            String v = values.get(key);
            if (TextUtils.isEmpty(v)) {
                return null;
            }
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        int intValue(String key, int missing) {
            Long v = longValue(key);
            // Narrowing keeps only the low 32 bits, so "3000000000" gives -1294967296.
            return v == null ? missing : v.intValue();
        }

        Date date(String key) {
            Long v = longValue(key);
            // 0 and negative values mean unset: "0" gives null, and "1500" gives the Date 1.5
            // seconds after the epoch.
            return v == null || v <= 0 ? null : new Date(v);
        }

        @Override public Date getRequestStart() { return date("request_start"); }
        @Override public Date getDnsStart() { return date("dns_start"); }
        @Override public Date getDnsEnd() { return date("dns_end"); }
        @Override public Date getConnectStart() { return date("connect_start"); }
        @Override public Date getConnectEnd() { return date("connect_end"); }
        @Override public Date getSslStart() { return date("ssl_start"); }
        @Override public Date getSslEnd() { return date("ssl_end"); }
        @Override public Date getSendingStart() { return date("sending_start"); }
        @Override public Date getSendingEnd() { return date("sending_end"); }
        @Override public Date getResponseStart() { return date("response_start"); }
        @Override public Date getRequestEnd() { return date("request_end"); }
        /**
         * Only the exact strings "1" and "true" count as reused; "TRUE" or "yes" read as false.
         */
        @Override public boolean getSocketReused() { return "1".equals(values.get("socket_reused")) || "true".equals(values.get("socket_reused")); }
        /**
         * The byte and time counters return Long so that an absent value stays null instead of
         * turning into 0.
         */
        @Override public Long getTtfbMs() { return longValue("ttfb"); }
        @Override public Long getSentByteCount() { return longValue("sent_bytes"); }
        @Override public Long getReceivedByteCount() { return longValue("received_bytes"); }
        /**
         * These string values come back unparsed, and null when absent.
         */
        @Override public String getRequestStep() { return values.get("request_step"); }
        @Override public String getRemoteIp() { return values.get("remote_ip"); }
        @Override public int getDnsLookupType() { return intValue("dns_type", 0); }

        @Override
        public List<String> getDnsIpList() {
            String ips = values.get("dns_ip_list");
            if (TextUtils.isEmpty(ips)) {
                return null;
            }
            // "a,b" gives [a, b], with no trimming, so "a, b" keeps the space in " b". The
            // ArrayList copy can be changed by callers, and an empty value gives null rather than
            // an empty list.
            return new ArrayList<>(Arrays.asList(ips.split(",")));
        }

        @Override public int getConnectionTryNum() { return intValue("connect_try_num", 0); }
        @Override public int getConnectionFailedNum() { return intValue("connect_failed_num", 0); }
        /**
         * -1 when absent keeps "no connection succeeded" apart from index 0.
         */
        @Override public int getSuccessConnectionIndex() { return intValue("success_connection_index", -1); }
        @Override public int getTlsVersion() { return intValue("tls_version", 0); }
        /**
         * Any non-zero value counts as true; an absent value counts as false.
         */
        @Override public boolean getZeroRtt() { return intValue("zero_rtt", 0) != 0; }
        @Override public int getQuicEarlyDataReason() { return intValue("quic_early_data_reason", 0); }
        @Override public int getAlternateProtocolUsage() { return intValue("alt_usage", 0); }
        @Override public String getExtraInfo() { return values.get("extra_info"); }
    }

    /** The response of a request the native stack finished, as the engine handed it over. */
    public static final class CronetCURLResponseInfo extends y {
        /**
         * Each getter reads the engine's response directly.
         */
        public final c_2 response;

        public CronetCURLResponseInfo(c_2 response) {
            this.response = response;
        }

        @Override public String getUrl() { return response.getUrl(); }
        @Override public List<String> getUrlChain() { return response.getUrlChain(); }
        @Override public int getHttpStatusCode() { return response.getHttpStatusCode(); }
        @Override public String getHttpStatusText() { return response.getHttpStatusText(); }
        @Override public Map<String, List<String>> getAllHeaders() { return response.getAllHeaders(); }
        @Override public boolean wasCached() { return response.wasCached(); }
        @Override public String getNegotiatedProtocol() { return response.getNegotiatedProtocol(); }
        @Override public String getProxyServer() { return response.getProxyServer(); }
    }

    /** The response described by the native stack's maps. */
    static final class MapResponseInfo extends y {
        final Map<String, String> values;
        /**
         * The native map holds one value per header name, so each header becomes a one-element
         * list.
         */
        final Map<String, List<String>> headers = new HashMap<>();

        MapResponseInfo(Map<String, String> values, Map<String, String> headersMap) {
            this.values = values;
            if (headersMap != null) {
                for (Map.Entry<String, String> e : headersMap.entrySet()) {
                    headers.put(e.getKey(), Collections.singletonList(e.getValue()));
                }
            }
        }

        @Override public String getUrl() { return values.get("url"); }
        /**
         * The chain is just the final URL, or an empty list when the URL is absent.
         */
        @Override public List<String> getUrlChain() { String u = getUrl(); return u == null ? Collections.<String>emptyList() : Collections.singletonList(u); }

        @Override
        public int getHttpStatusCode() {
            try {
                // A missing status makes parseInt throw NumberFormatException, a RuntimeException,
                // as does a non-numeric one, and both give 0.
                return Integer.parseInt(values.get("status_code"));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        @Override public String getHttpStatusText() { return values.get("status_text"); }
        @Override public Map<String, List<String>> getAllHeaders() { return headers; }
        /**
         * Same rule as socket_reused: only "1" or "true" means the response was cached.
         */
        @Override public boolean wasCached() { return "1".equals(values.get("cached")) || "true".equals(values.get("cached")); }
        @Override public String getNegotiatedProtocol() { return values.get("protocol"); }
        @Override public String getProxyServer() { return values.get("proxy"); }
    }
}
