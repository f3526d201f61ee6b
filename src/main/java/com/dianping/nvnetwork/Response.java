/*
 * Carries one request's outcome: result bytes, status, headers, cache flags, error, business code,
 * and which source and tunnel delivered it. Instances are built only from a Builder, which can
 * start empty or be seeded from an existing Response through newBuilder. The seeded builder either
 * shares or, with deepCopy, copies the headers and cat-extend maps. getHeaderList flattens the
 * headers into HeaderPairs once, splitting Set-Cookie into separate pairs, and reuses that list.
 */
package com.dianping.nvnetwork;

import android.text.TextUtils;

import dianping.com.nvlinker.stub.ResponseStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表示请求结果
 */
public class Response implements ResponseStub {

    private String originalUrl;

    private byte[] result;

    private Map<String, String> catExtendMap;

    // 响应码
    private int statusCode;

    // 响应头
    private HashMap<String, String> headers;

    // 是否来自缓存
    private boolean isCache;

    // 缓存时间
    private long lastCacheTime;

    private byte[] rawData;

    private boolean success;

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    private long timeInterval;

    private Object error;
    private Object tag;

    private int businessCode;

    /**
     * Codes for source; from() maps them to names, and any other value to "?".
     */
    public static final int SOURCE_HTTP = 0;
    public static final int SOURCE_TUNNEL = 1;
    public static final int SOURCE_UTN = 3;
    public static final int SOURCE_WNS = 4;
    public static final int SOURCE_HTTPS = 8;
    public int source;

    /**
     * Codes for tunnel; tunnel() maps them to names, and any other value to "?".
     */
    public static final int TUNNEL_CIP = 2;
    public static final int TUNNEL_HTTP = 3;
    public static final int TUNNEL_WNS = 4;
    public static final int TUNNEL_QUIC = 5;
    public int tunnel;

    public String ip;
    public String scoreInfo;

    /**
     * Takes every Builder field by reference, so arrays and maps stay shared with the builder. The
     * first tunnel assignment is overwritten by builder.tunnel. connectionId, waterFullInfo,
     * fullLinkIntervalModel and the header-list cache start null.
     */
    public Response(Builder builder) {

        this.tunnel = TUNNEL_CIP;
        mHeaderList = null;
        connectionId = null;
        waterFullInfo = null;

        this.result = builder.result;
        this.statusCode = builder.statusCode;
        this.headers = builder.headers;
        this.isCache = builder.isCache;
        this.lastCacheTime = builder.lastCacheTime;
        this.rawData = builder.rawData;
        this.success = builder.success;
        this.error = builder.error;
        this.tag = builder.tag;
        this.businessCode = builder.businessCode;
        this.tunnel = builder.tunnel;
        this.source = builder.source;
        this.ip = builder.ip;
        this.scoreInfo = builder.scoreInfo;
        this.catExtendMap = builder.catExtendMap;
    }

    public List<String> getCookies() {
        // Needs non-null headers; getHeaderList checks for that before calling. The value is split
        // on the two-character sequence ";,", so "a=1;,b=2" gives ["a=1", "b=2"] and "a=1; b=2"
        // stays one element. An absent or empty header gives null.
        String cookie = headers.get("Set-Cookie");
        return TextUtils.isEmpty(cookie) ? null : Arrays.asList(cookie.split(";,"));
    }

    /**
     * 返回 header list
     */
    private List<HeaderPair> mHeaderList = null;

    /**
     * The list is built once and the same instance is returned afterwards, so later changes to
     * headers aren't reflected. Non-cookie headers come first, in map iteration order, followed by
     * one Set-Cookie pair per cookie. Empty or null headers give null, and since null isn't stored
     * as the cached list, that case is recomputed on every call.
     */
    public List<HeaderPair> getHeaderList() {
        if (mHeaderList != null) {
            return mHeaderList;
        }

        List<HeaderPair> headerList = null;
        if (headers != null && headers.size() > 0) {
            List<String> cookieList = getCookies();
            int cookieSize = cookieList != null ? cookieList.size() : 0;
            headerList = new ArrayList<>(headers.size() + cookieSize);
            HeaderPair headerPair;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (!"Set-Cookie".equals(header.getKey())) {
                    headerPair = new HeaderPair(header.getKey(), header.getValue());
                    headerList.add(headerPair);
                }
            }
            if (cookieList != null && cookieList.size() > 0) {
                for (int i = 0; i < cookieList.size(); i++) {
                    headerPair = new HeaderPair("Set-Cookie", cookieList.get(i));
                    headerList.add(headerPair);
                }
            }
        }

        mHeaderList = headerList;
        return headerList;
    }


    /**
     * Shallow: the builder shares this response's headers and catExtendMap, so mutating those maps
     * also changes this response.
     */
    public Builder newBuilder() {
        return new Builder(this, false);
    }

    /**
     * Be carefull: use deepCopy's Builder which will copy the response's headers and catExtendMap.
     */
    public Builder newBuilder(boolean deepCopy) {
        return new Builder(this, deepCopy);
    }

    public int businessCode() {
        return businessCode;
    }

    public Object error() {
        return error;
    }

    /**
     * 返回网络请求的通道
     */
    public String from() {
        switch (source) {
            case SOURCE_HTTP:
                return "http";
            case SOURCE_TUNNEL:
                return "tunnel";
            case SOURCE_UTN:
                return "utn";
            case SOURCE_WNS:
                return "wns";
            case SOURCE_HTTPS:
                return "https";
            default:
                return "?";
        }
    }

    public Map<String, String> getCatExtendMap() {
        return catExtendMap;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public FullLinkIntervalModel getFullLinkIntervalModel() {
        return fullLinkIntervalModel;
    }

    public String getWaterFullInfo() {
        return waterFullInfo;
    }

    @Override
    public HashMap<String, String> headers() {
        return headers;
    }

    /**
     * 数据是否从缓存中获取
     */
    public boolean isCache() {
        return isCache;
    }

    /**
     * 请求是否成功
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    public long lastCacheTime() {
        return lastCacheTime;
    }

    public String originalUrl() {
        return originalUrl;
    }

    public byte[] rawData() {
        return rawData;
    }

    /**
     * 获取请求的数据
     */
    @Override
    public byte[] result() {
        return result;
    }

    public String scoreInfo() {
        return scoreInfo;
    }

    /**
     * Stores a copy, so later edits to the caller's map don't leak in; null is ignored and keeps
     * the current map.
     */
    public void setCatExtendMap(Map<String, String> catExtendMap) {
        if (catExtendMap != null) {
            this.catExtendMap = new HashMap<>(catExtendMap);
        }
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public void setFullLinkIntervalModel(FullLinkIntervalModel fullLinkIntervalModel) {
        this.fullLinkIntervalModel = fullLinkIntervalModel;
    }

    public void setWaterFullInfo(String waterFullInfo) {
        this.waterFullInfo = waterFullInfo;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    public Object tag() {
        return tag;
    }

    /**
     *  返回通道数据
     */
    public String tunnel() {
        switch (tunnel) {
            case TUNNEL_CIP:
                return "cip";
            case TUNNEL_HTTP:
                return "http(shark)";
            case TUNNEL_WNS:
                return "wns";
            case TUNNEL_QUIC:
                return "quic";
            default:
                return "?";
        }
    }


    /**
     * A mutable, fluent builder. Unset fields keep Java defaults, except source, which is 1
     * (tunnel), and tunnel, which is 2 (cip). ip, scoreInfo and catExtendMap have no setter and
     * are set through the public fields.
     */
    public static final class Builder {
        public byte[] result;
        public int statusCode;
        public HashMap<String, String> headers;
        public byte[] rawData;
        public long lastCacheTime;
        public boolean isCache;
        public boolean success;
        public Object error;
        public Object tag;
        public int businessCode;

        // 默认是tunnel标识
        public int source = 1;
        public int tunnel = 2;
        public String ip;
        public String scoreInfo;
        public Map<String, String> catExtendMap;

        public Builder() {

        }

        public final Builder useHttpShark() {
            this.tunnel = TUNNEL_HTTP;
            return this;
        }

        // Use deepCopy's Builder which will copy the response's headers and catExtendMap.
        // Corresponding to Response Object Method: [@link Response#newBuilder(boolean)].
        public Builder(Response response, boolean deepCopy) {
            // Only headers and catExtendMap are copied when deepCopy is set; result, rawData,
            // error and tag are always shared. connectionId, waterFullInfo and
            // fullLinkIntervalModel aren't carried over, so a rebuilt Response has them null.
            this.result = response.result;
            this.statusCode = response.statusCode;
            if (deepCopy && response.headers != null) {
                this.headers = new HashMap<>(response.headers);
            } else {
                this.headers = response.headers;
            }
            this.isCache = response.isCache;
            this.lastCacheTime = response.lastCacheTime;
            this.rawData = response.rawData;
            this.success = response.success;
            this.error = response.error;
            this.tag = response.tag;
            this.businessCode = response.businessCode;
            this.source = response.source;
            this.tunnel = response.tunnel;
            this.ip = response.ip;
            this.scoreInfo = response.scoreInfo;
            String originalUrl = response.originalUrl;
            if (deepCopy && response.catExtendMap != null) {
                this.catExtendMap = new HashMap<>(response.catExtendMap);
            } else {
                this.catExtendMap = response.catExtendMap;
            }
        }

        /**
         * Each call makes a new Response that shares this builder's arrays and maps.
         */
        public final Response build() {
            return new Response(this);
        }

        public final Builder setBusinessCode(int businessCode) {
            this.businessCode = businessCode;
            return this;
        }

        public final Builder setError(Object error) {
            this.error = error;
            return this;
        }

        public final Builder setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public final Builder setCache(boolean cache) {
            this.isCache = cache;
            return this;
        }

        public final Builder setLastCacheTime(long lastCacheTime) {
            this.lastCacheTime = lastCacheTime;
            return this;
        }

        public final Builder setRawData(byte[] rawData) {
            this.rawData = rawData;
            return this;
        }

        public final Builder setResult(byte[] result) {
            this.result = result;
            return this;
        }

        public final Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public final Builder setSuccess(boolean isSuccess) {
            this.success = isSuccess;
            return this;
        }
    }

    private String connectionId = null;
    private FullLinkIntervalModel fullLinkIntervalModel;
    private String waterFullInfo = null;
}
