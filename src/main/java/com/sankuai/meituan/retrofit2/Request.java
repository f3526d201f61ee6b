/*
 * Describes one network call: URL, method, headers, body and per-request switches such as gzip,
 * cache origin, streaming, color tags, a feature map and several timeouts. Instances come from
 * Builder, whose build() hands every builder field to the 18-argument constructor, or from
 * newBuilder(), which copies a request back into a Builder so a changed copy can be built. The
 * constructors copy headers, color tags and feature entries into the request's own collections, so
 * later edits to the caller's collections do not change it. The finish listener is attached
 * afterwards through its setter.
 */
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 网络请求。
 */
public final class Request {
    private final String url;

    private final String method;

    private final List<Header> headers;

    private final RequestBody body;

    private final boolean isAutoDowngrade;

    private final boolean openGzip;

    private final CacheOrigin origin;

    private final boolean streaming;

    /**
     * Set to -1 by the 15-argument constructor and by Builder's default; kept apart from the mt*
     * phase timeouts, which default to 0.
     */
    private final int timeout;

    /**
     * A private copy of the caller's list, but getColorTags hands out this list itself, so changes
     * made through the getter do reach the request.
     */
    private final List<String> colorTags;

    private final boolean isThirdParty;

    private boolean forceOkhttp3;

    /**
     * Owned map filled by putAll in the constructors; getAdvancedFeatureMap returns it directly,
     * so entries can still be added after construction.
     */
    private final Map<String, Object> advancedFeatureMap = new HashMap<>();

    /**
     * 是否主动设置为Streaming
     */
    private boolean mtStreaming;

    /**
     * mtConnectTimeout、mtWriteTimeout、mtReadTimeout单独设置请求单个阶段的超时时间
     */
    private int mtConnectTimeout;
    private int mtWriteTimeout;
    private int mtReadTimeout;
    private int mtTotalTimeout;

    /**
     * Not a constructor or Builder value; null until setRequestFinishListener is called, and
     * newBuilder() does not carry it over.
     */
    private RequestFinishListener requestFinishListener;

    /**
     * Constructs a new request.
     *
     * @param url    Must not be {@code null}.
     * @param method Must not be {@code null}.
     * @param body   Maybe {@code null}.
     */
    @Deprecated
    public Request(String url, String method, List<Header> headers, RequestBody body) {
        // Delegates with gzip, auto-downgrade, mtStreaming and forceOkhttp3 off, a NET-mode
        // CacheOrigin, no color tags or features, and all four phase timeouts 0; the target
        // constructor then fixes streaming false, timeout -1 and third-party false.
        this(url, method, headers, body, false, false, new CacheOrigin(CacheOrigin.Mode.NET, -1L, -1L, false, null),
                Collections.<String>emptyList(), false, new HashMap<String, Object>(),false,0,0,0,0);
    }

    /**
     * Constructs a new request.
     * @param url            Must not be {@code null}.
     * @param method         Must not be {@code null}.
     * @param headers        Maybe {@code null}.
     * @param body           Maybe {@code null}.
     * @param openGzip       是否开启gzip压缩
     * @param origin         用来标识是否需要缓存
     */
    public Request(String url, String method, List<Header> headers, RequestBody body, boolean isAutoDowngrade, boolean openGzip, CacheOrigin origin, List<String> colorTags, boolean mtStreaming, Map<String, Object> advancedFeatureMap, boolean forceOkhttp3, int mtConnectTimeout, int mtWriteTimeout, int mtReadTimeout, int mtTotalTimeout) {
        // Fails fast with NullPointerException when url or method is null; no other argument is
        // checked explicitly.
        Objects.requireNonNull(url, "URL must not be null.");
        Objects.requireNonNull(method, "Method must not be null.");
        this.url = url;
        this.method = method;
        // A null list becomes an immutable empty list; otherwise the list is copied and then
        // wrapped, so the caller can keep editing its own list without affecting this request, and
        // the stored list cannot be modified.
        if (headers == null) {
            this.headers = Collections.emptyList();
        } else {
            this.headers = Collections.unmodifiableList(new ArrayList<>(headers));
        }
        this.body = body;
        this.isAutoDowngrade = isAutoDowngrade;
        this.origin = origin;
        this.openGzip = openGzip;
        // This constructor has no streaming, timeout or third-party parameters, so it fixes them
        // at false, -1 and false; mtStreaming is still stored as passed, so the two streaming
        // flags can differ here.
        this.streaming = false;
        this.timeout = -1;
        // colorTags must be non-null, because the ArrayList copy constructor throws
        // NullPointerException on null.
        this.colorTags = new ArrayList<>(colorTags);
        this.isThirdParty = false;
        this.mtStreaming = mtStreaming;
        this.forceOkhttp3 = forceOkhttp3;
        this.mtConnectTimeout = mtConnectTimeout;
        this.mtWriteTimeout = mtWriteTimeout;
        this.mtReadTimeout = mtReadTimeout;
        this.mtTotalTimeout = mtTotalTimeout;
        // Entries are copied into this request's own map, so a null or empty argument leaves it
        // empty, and later changes to the argument map are not seen.
        if (advancedFeatureMap != null && !advancedFeatureMap.isEmpty()) {
            this.advancedFeatureMap.putAll(advancedFeatureMap);
        }
    }

    /**
     * Full constructor used by Builder.build(): every field comes from an argument, with the same
     * null checks and copying as the constructor above.
     */
    public Request(String url, String method, List<Header> headers, RequestBody body, boolean isAutoDowngrade, boolean openGzip, boolean streaming, CacheOrigin origin, int timeout, List<String> colorTags, boolean isThirdParty, boolean mtStreaming, Map<String, Object> advancedFeatureMap, boolean forceOkhttp3, int mtConnectTimeout, int mtWriteTimeout, int mtReadTimeout, int mtTotalTimeout) {
        Objects.requireNonNull(url, "URL must not be null.");
        Objects.requireNonNull(method, "Method must not be null.");
        this.url = url;
        this.method = method;
        if (headers == null) {
            this.headers = Collections.emptyList();
        } else {
            this.headers = Collections.unmodifiableList(new ArrayList<>(headers));
        }
        this.body = body;
        this.isAutoDowngrade = isAutoDowngrade;
        this.origin = origin;
        this.openGzip = openGzip;
        this.streaming = streaming;
        this.timeout = timeout;
        this.colorTags = new ArrayList<>(colorTags);
        this.isThirdParty = isThirdParty;
        this.mtStreaming = mtStreaming;
        this.forceOkhttp3 = forceOkhttp3;
        this.mtConnectTimeout = mtConnectTimeout;
        this.mtWriteTimeout = mtWriteTimeout;
        this.mtReadTimeout = mtReadTimeout;
        this.mtTotalTimeout = mtTotalTimeout;
        if (advancedFeatureMap != null && !advancedFeatureMap.isEmpty()) {
            this.advancedFeatureMap.putAll(advancedFeatureMap);
        }
    }

    public RequestBody body() {
        return body;
    }

    /**
     * @return the catCmd defined in headers
     */
    public String catCommand() {
        // Goes through header(), so the match ignores case (a "CATCMD" header also matches), and
        // the result is null when no such header exists.
        return header("catCmd");
    }

    /**
     * Returns the live map, not a copy; entries put through it change this request and are picked
     * up by newBuilder().
     */
    public Map<String, Object> getAdvancedFeatureMap() {
        return advancedFeatureMap;
    }

    public List<String> getColorTags() {
        return colorTags;
    }

    public RequestFinishListener getRequestFinishListener() {
        return requestFinishListener;
    }

    /**
     * @return the headers of the request.
     */
    public List<Header> headers() {
        return headers;
    }

    /**
     * 是否允许降级
     */
    public boolean isAutoDowngrade() {
        return isAutoDowngrade;
    }

    public boolean isForceOkhttp3() {
        return forceOkhttp3;
    }

    public boolean isMtStreaming() {
        return mtStreaming;
    }

    public boolean isOpenGzip() {
        return openGzip;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public boolean isThirdParty() {
        return isThirdParty;
    }

    /**
     * @return the request method.
     */
    public String method() {
        return method;
    }

    public int mtConnectTimeout() {
        return mtConnectTimeout;
    }

    public int mtReadTimeout() {
        return mtReadTimeout;
    }

    public int mtTotalTimeout() {
        return mtTotalTimeout;
    }

    public int mtWriteTimeout() {
        return mtWriteTimeout;
    }

    /**
     * Carries over every field except the finish listener; headers, color tags and features are
     * copied, so editing the builder leaves this request untouched, while body and origin are the
     * same object references.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * 用来标识是否需要缓存
     */
    public CacheOrigin origin() {
        return origin;
    }

    /**
     * 设置请求完成监听
     */
    public void setRequestFinishListener(RequestFinishListener requestFinishListener) {
        this.requestFinishListener = requestFinishListener;
    }

    /**
     * @return the request timeout.
     */
    public int timeout() {
        return timeout;
    }

    /**
     * @return the url of the request.
     */
    public String url() {
        return url;
    }

    /**
     * @param name the header name, compared ignoring case; {@code null} yields {@code null}.
     * @return the value of the first matched header, or null.
     */
    public String header(String name) {
        // Linear scan in list order that stops at the first match, so later headers with the same
        // name are ignored. Example: headers [(Accept, a), (accept, b)] with name "ACCEPT" return
        // "a".
        if (name != null && headers != null && !headers.isEmpty()) {
            for (Header header : headers) {
                if (name.equalsIgnoreCase(header.getName())) {
                    return header.getValue();
                }
            }
        }

        return null;
    }

    /**
     * Mutable collector for Request fields. Each setter returns this for chaining, and build() may
     * be called more than once; each result gets its own copies of headers, tags and features.
     */
    public static final class Builder {
        private String url;

        private String method;

        private Headers2.HeadersBuilder headersBuilder;

        private RequestBody body;

        private boolean isAutoDowngrade;

        private boolean openGzip;

        /**
         * Stays null unless origin() is called, whereas the deprecated Request constructor
         * supplies a NET-mode CacheOrigin.
         */
        private CacheOrigin origin;

        private boolean streaming;

        /**
         * The -1 default matches the 15-argument constructor; the four mt* timeouts below default
         * to 0 instead.
         */
        private int timeout = -1;

        // 业务线Tag
        public List<String> colorTags = new ArrayList<>();

        // 第三方请求
        private boolean thirdParty;

        // 开启Streaming的标识
        private boolean mtStreaming;

        // 强制使用okhttp3
        private boolean forceOkhttp3;

        private int mtConnectTimeout;
        private int mtWriteTimeout;
        private int mtReadTimeout;
        private int mtTotalTimeout;

        private Map<String, Object> advancedFeatureMap = new HashMap<>();


        /**
         * Starts as a GET with an empty header builder; url stays null, so build() throws until
         * url() is set.
         */
        public Builder() {
            this.method = "GET";
            this.headersBuilder = new Headers2.HeadersBuilder();
        }

        public Builder(Request request) {
            this.url = request.url();
            this.method = request.method();
            this.body = request.body();
            // Headers go into a fresh Headers2.HeadersBuilder, so header edits on this builder do not
            // reach the source request.
            Headers2.HeadersBuilder headersBuilder = new Headers2.HeadersBuilder();
            headersBuilder.addAll(request.headers);
            this.headersBuilder = headersBuilder;
            this.isAutoDowngrade = request.isAutoDowngrade;
            this.openGzip = request.openGzip;
            this.origin = request.origin;
            this.streaming = request.streaming;
            this.timeout = request.timeout;
            // Tags and features are copied as well, so adding to them here does not touch the
            // source request.
            this.colorTags = new ArrayList<>(request.colorTags);
            this.thirdParty = request.isThirdParty;
            this.mtStreaming = request.mtStreaming;
            this.forceOkhttp3 = request.forceOkhttp3;
            this.mtConnectTimeout = request.mtConnectTimeout;
            this.mtWriteTimeout = request.mtWriteTimeout;
            this.mtReadTimeout = request.mtReadTimeout;
            this.mtTotalTimeout = request.mtTotalTimeout;
            this.advancedFeatureMap = new HashMap<>(request.advancedFeatureMap);
        }

        /**
         * Add Tag; null or empty tags are ignored.
         */
        public Builder addColorTag(String colorTag) {
            if (colorTag != null && !colorTag.isEmpty()) {
                this.colorTags.add(colorTag);
            }
            return this;
        }

        /**
         * Each element goes through addColorTag, so null or empty entries are skipped and a null
         * list does nothing. Example: ["a", "", null, "b"] adds only "a" and "b".
         */
        public Builder addColorTags(List<String> colorTags) {
            if (colorTags != null && !colorTags.isEmpty()) {
                for (String colorTag : colorTags) {
                    this.addColorTag(colorTag);
                }
            }
            return this;
        }

        /**
         * Merges rather than replaces: keys already present are overwritten by the argument's
         * values, and other entries stay; this method cannot clear the map.
         */
        public Builder advancedFeatureMap(Map<String, Object> advancedFeatureMap) {
            if (advancedFeatureMap != null && !advancedFeatureMap.isEmpty()) {
                this.advancedFeatureMap.putAll(advancedFeatureMap);
            }
            return this;
        }

        /**
         * Sets both mtStreaming and streaming, and a later streaming(false) clears only streaming,
         * so call order decides the final pair.
         */
        public Builder mtStreaming(boolean mtStreaming) {
            this.mtStreaming = mtStreaming;
            this.streaming = mtStreaming;
            return this;
        }

        public Builder addHeader(String name, String value) {
            this.headersBuilder.add(name, value);
            return this;
        }

        public Builder autoDowngrade(boolean autoDowngrade) {
            this.isAutoDowngrade = autoDowngrade;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        /**
         * Reads the header list out of headersBuilder at this moment; because the constructor
         * copies headers, tags and features, later builder calls do not change the returned
         * Request. Throws NullPointerException if url or method is null.
         */
        public Request build() {
            return new Request(this.url, this.method,
                    this.headersBuilder.build().getHeaders(), this.body, this.isAutoDowngrade, this.openGzip,
                    this.streaming, this.origin, this.timeout, this.colorTags, this.thirdParty,
                    this.mtStreaming, this.advancedFeatureMap, this.forceOkhttp3,
                    this.mtConnectTimeout, this.mtWriteTimeout, this.mtReadTimeout, this.mtTotalTimeout);
        }

        /**
         * Sets only the connect phase (mtConnectTimeout), not the request-wide timeout.
         */
        public Builder connectTimeout(int timeout) {
            this.mtConnectTimeout = timeout;
            return this;
        }

        public Builder forceOkhttp3(boolean forceOkhttp3) {
            this.forceOkhttp3 = forceOkhttp3;
            return this;
        }

        public Builder header(String name, String value) {
            this.headersBuilder.set(name, value);
            return this;
        }

        /**
         * Replaces the whole header set, so headers added before this call are dropped rather than
         * merged.
         */
        public Builder headers(List<Header> headers) {
            Headers2.HeadersBuilder headersBuilder = new Headers2.HeadersBuilder();
            headersBuilder.addAll(headers);
            this.headersBuilder = headersBuilder;
            return this;
        }

        /**
         * {@code method} should not be null.
         * Default method is "GET".
         */
        public Builder method(String method) {
            // A null here is caught only when build() runs requireNonNull.
            this.method = method;
            return this;
        }

        public Builder mtReadTimeout(int timeout) {
            this.mtReadTimeout = timeout;
            return this;
        }

        public Builder mtTotalTimeout(int timeout) {
            this.mtTotalTimeout = timeout;
            return this;
        }

        public Builder mtWriteTimeout(int timeout) {
            this.mtWriteTimeout = timeout;
            return this;
        }

        public Builder openGzip(boolean openGzip) {
            this.openGzip = openGzip;
            return this;
        }

        public Builder origin(CacheOrigin origin) {
            this.origin = origin;
            return this;
        }

        public Builder removeHeader(String name) {
            this.headersBuilder.removeAll(name);
            return this;
        }

        public Builder streaming(boolean streaming) {
            this.streaming = streaming;
            return this;
        }

        public Builder thirdParty(boolean isThirdParty) {
            this.thirdParty = isThirdParty;
            return this;
        }

        /**
         * Sets the request-wide timeout field, separate from the connect, write, read and total
         * phase values set by their own methods.
         */
        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * {@code url} should not be null.
         */
        public Builder url(String url) {
            // As with method(), a null url is rejected only when build() runs.
            this.url = url;
            return this;
        }
    }
}
