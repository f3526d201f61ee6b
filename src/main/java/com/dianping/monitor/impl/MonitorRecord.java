/*
 * Flattens one network request's monitoring record into a single tab-separated text line. The
 * fixed leading columns are always written, and higher values of version append or insert further
 * columns, so readers must know the version to parse the line. Null strings become empty columns,
 * and missing optional data still emits its separators so that later columns keep their positions.
 */
package com.dianping.monitor.impl;

import android.text.TextUtils;

import com.dianping.monitor.metrics.MetricInfo;
import com.hihonor.push.sdk.h;

import java.net.URLEncoder;
import java.util.Map;

public final class MonitorRecord {
    public int source;
    public int channel;
    public int platform;
    public String url;
    public int statusCode;
    public long startTime;
    public long endTime;
    public String appId;
    public String sessionId;
    public boolean secure;
    public boolean cached;
    public boolean success;
    public int retryCount;
    public long timestamp;
    public String extra;
    public int networkType;
    public String referer;
    public int batchCount;
    /**
     * Read only from version 8 (three metrics) and version 10 (optionalMetric); when null, those
     * columns are left empty.
     */
    public MetricInfo stats;
    public RequestInfo request;
    /**
     * Only its headers are consulted, and only from version 9 onward, to fill the API-time column.
     */
    public ResponseInfo response;
    public int bodySize;
    public int errorCount;
    public int netCode;
    public int payloadSize;
    /**
     * Format version; decides which columns are written.
     */
    public int version;

    /**
     * Serializes a record as a tab-separated log line.
     *
     * @param metric Metrics.
     * @return Log line.
     */
    public static String toLogLine(MonitorRecord metric) {
        // Column count by version: below 4 gives 11 columns, 4–5 gives 13, 6 gives 15, 7 gives 16,
        // 8 gives 21, 9 gives 22, 10 gives 23, and 11 gives 24.
        StringBuilder builder = new StringBuilder();
        builder.append(metric.timestamp);
        builder.append('\t');
        builder.append(metric.channel);
        builder.append('\t');
        builder.append(metric.platform);
        builder.append('\t');
        builder.append(metric.source);
        builder.append('\t');
        try {
            // URL-encoding keeps tabs or other separators inside the URL from splitting the
            // column; if encoding throws, the raw url is appended instead.
            builder.append(URLEncoder.encode(metric.url, "utf-8"));
        } catch (Exception e) {
            h.f(e);
            builder.append(metric.url);
        }
        builder.append('\t');
        builder.append(metric.statusCode);
        // From version 6, networkType is inserted directly after statusCode, which shifts every
        // later column by one.
        if (metric.version >= 6) {
            builder.append('\t');
            builder.append(metric.networkType);
        }
        builder.append('\t');
        // A constant column, written for every version.
        builder.append("1");
        builder.append('\t');
        builder.append(metric.retryCount);
        builder.append('\t');
        builder.append(metric.netCode);
        builder.append('\t');
        builder.append(metric.errorCount);
        builder.append('\t');
        builder.append(metric.appId == null ? "" : metric.appId);
        if (metric.version >= 4) {
            builder.append('\t');
            builder.append(metric.extra == null ? "" : metric.extra);
        }
        if (metric.version >= 4) {
            builder.append('\t');
            builder.append(metric.sessionId == null ? "" : metric.sessionId);
        }
        if (metric.version >= 6) {
            builder.append('\t');
            builder.append(metric.referer != null ? metric.referer : "");
        }
        if (metric.version >= 7) {
            builder.append('\t');
            builder.append(metric.batchCount);
        }
        if (metric.version >= 8) {
            // Both branches emit exactly five separators: three metric values followed by two
            // empty columns, or five empty columns when stats is null.
            if (metric.stats != null) {
                builder.append('\t');
                builder.append(metric.stats.firstMetric);
                builder.append('\t');
                builder.append(metric.stats.secondMetric);
                builder.append('\t');
                builder.append(metric.stats.thirdMetric);
                builder.append('\t');
                builder.append('\t');
            } else {
                builder.append("\t\t\t\t\t");
            }
        }
        if (metric.version >= 9) {
            // noHeader ensures exactly one column is written whether or not the response header is
            // present and non-empty.
            long apiDuration = 0;
            boolean noHeader = true;
            if (metric.response != null) {
                Map headers = metric.response.headers;
                if (headers != null) {
                    String header = (String) headers.get("Raptor-Api-Time");
                    if (!TextUtils.isEmpty(header)) {
                        try {
                            float api = Float.parseFloat(header);
                            // Multiplies the header value by 1000 and rounds it, so "1.2345"
                            // becomes 1235; an unparsable value yields 0 but still fills the
                            // column.
                            apiDuration = Math.round(api * 1000.0F);
                        } catch (Exception e) {
                            h.f(e);
                            apiDuration = 0L;
                        }
                        noHeader = false;
                        builder.append('\t');
                        builder.append(apiDuration);
                    }
                }
            }
            if (noHeader) {
                builder.append('\t');
            }
        }
        if (metric.version >= 10) {
            // Zero or negative values are written as an empty column rather than a number.
            if (metric.stats != null && metric.stats.optionalMetric > 0) {
                builder.append('\t');
                builder.append(metric.stats.optionalMetric);
            } else {
                builder.append("\t");
            }
        }
        // payloadSize is the last column and appears only from version 11.
        if (metric.version >= 11) {
            builder.append("\t");
            builder.append(metric.payloadSize);
        }
        return builder.toString();
    }
}
