package com.meituan.metrics.traffic;

import com.meituan.metrics.util.ThreadContext;
import com.sankuai.meituan.retrofit2.ext.RequestMetrics;

import java.util.Map;
import java.util.Objects;

/**
 * One network exchange as the traffic monitors count it: bytes up and down, where it went, which
 * business it belongs to, and the details the recording stack knew about it.
 */
public class TrafficRecord {
    /** What the network stack recorded about the exchange. */
    public static class TrafficDetail {
        public String url;
        public String source;
        public String channel;
        public String trafficType;
        public String protocol;
        public String userAgent;
        public String sharkTrace;
        public String pageTrace;
        public String currentPage;
        public String contextInfo;
        public ThreadContext threadContext;
        public RequestMetrics requestMetrics;
        public boolean mainReport = true;
        public long startTime;
        public long endTime;
        public long duration;
        public long ttfb;
        public Map<String, Object> extras;
    }

    /** A media stream (live or video) whose traffic is summed while it plays. Streams match by url. */
    /** The detail that a network interceptor fills while the exchange runs. */
    public static class Builder extends TrafficDetail {
        public boolean isCustom;
        public String networkLib;
        public String networkType;
        public String appState;
        public String status;
    }

    public static class StreamRecord {
        public String url;
        public String liveType;
        public String resolution;
        public int rate;
        public long startTime;
        public long endTime;
        public long duration;
        public long mobileSumTotal;
        public long mobileBackgroundTotal;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof StreamRecord)) {
                return false;
            }
            return Objects.equals(url, ((StreamRecord) o).url);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(url);
        }
    }

    /** The stream of an "mtlive" record. */
    public static class MtLiveStream extends StreamRecord {
    }

    private String key;
    public String url;
    public String businessName;
    public String channel;
    public String date;
    public int type;
    public long rxBytes;
    public long txBytes;
    public boolean isNeedCount = true;
    public TrafficDetail detail;
    public MtLiveStream mtLive;

    public TrafficRecord(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public TrafficDetail getDetail() {
        return detail;
    }

    public void setDetail(TrafficDetail detail) {
        this.detail = detail;
    }

    public MtLiveStream getMtLive() {
        return mtLive;
    }

    public String getBusiness() {
        return businessName;
    }

    @Override
    public String toString() {
        return "TrafficRecord{key=" + key + ", url=" + url + ", business=" + businessName + ", rx=" + rxBytes
                + ", tx=" + txBytes + "}";
    }
}
