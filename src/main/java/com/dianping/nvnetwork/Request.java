/*
 * Describes one network request and how its Builder produces it. The constructor fills the
 * defaults: a generated id, and POST when a body is present, else GET. It also appends the
 * builder's query params to the url and copies the header map. Most options are fixed at build
 * time, but failover, transport-only, refusal, priority, signature, wait times, url and zip stay
 * settable on the live request for the service that runs it. Three concurrent maps let code on
 * other threads attach data to the request while it runs. newBuilder turns a request back into a
 * Builder holding its final url.
 */
package com.dianping.nvnetwork;

import android.net.Uri;

import com.dianping.nvnetwork.cache.CacheType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * One request of the NV network stack: url, method, headers and body, with the options the
 * tunnels, the cache and the statistics read. Immutable apart from the header map, the extras and
 * the internal fields that the service updates while it runs the request; newBuilder() copies it.
 */
public class Request {
    /**
     * Names for method(); the constructor picks one of them when the builder set no method.
     */
    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * Generated by RequestIdGenerator when the builder gave none; a builder made from this request
     * keeps it, so a rebuilt request shares the id that MetricsRegistry and RequestStatistics key
     * their records by.
     */
    private final String reqId;
    /**
     * Not final: _internalUpdateUrl replaces it while the request runs, and cacheKey() falls back
     * to its current value.
     */
    private String url;
    private final String method;
    private HashMap<String, String> headers;
    private final InputStream input;
    private final Object tag;
    private final int timeout;
    private final CacheType defaultCacheType;
    private final int samplingRate;
    private final boolean disableStatistics;
    /**
     * These four flags stay settable on the built request through the setters below, unlike most
     * options.
     */
    private boolean isFailOver;
    private boolean isPostFailOver;
    private boolean isOnlyQuic;
    private boolean isOnlyTcp;
    private final HostnameVerifier hostnameVerifier;
    private final SSLSocketFactory sslSocketFactory;
    private final String cacheKey;
    private final int disabledInterceptors;
    private final boolean disableLogan;
    private final boolean forceHttpTunnel;
    private final String catCommand;
    private final String channel;
    /**
     * zipSet tells an explicit zip(false) apart from zip never having been set; both zip setters
     * raise it.
     */
    private boolean zip;
    private boolean zipSet;
    private boolean isRefused;
    private int priority;
    /**
     * Held by reference, so it is shared with the builder it came from and with any builder made
     * from this request.
     */
    private List<String> colorTags;
    private Object signatureInterceptor;
    private long waitStartTime;
    private long waitEndTime;
    /**
     * ConcurrentHashMap rejects null keys and values, which is why getInnerExtra and setInnerExtra
     * check for null before touching it.
     */
    private final Map<String, Object> innerExtras = new ConcurrentHashMap<>();
    private final Map<String, Object> perfExtraMap = new ConcurrentHashMap<>();
    private final Map<String, String> catExtendMap = new ConcurrentHashMap<>();

    protected Request(Builder builder) {
        this.reqId = builder.reqId != null ? builder.reqId : RequestIdGenerator.nextRequestId();
        // The builder's params are folded into the url here and not stored, so a builder made from
        // this request carries the finished url with null params and rebuilding does not append
        // them again.
        this.url = withParams(builder.url, builder.params);
        // Example: a builder with a body and no method gives POST; with neither it gives GET.
        this.method = builder.method != null ? builder.method : (builder.input != null ? POST : GET);
        // A private copy, so headers added to the builder afterwards do not reach this request.
        this.headers = builder.headers != null ? new HashMap<>(builder.headers) : null;
        this.input = builder.input;
        this.tag = builder.tag;
        this.timeout = builder.timeout;
        this.defaultCacheType = builder.defaultCacheType;
        this.samplingRate = builder.samplingRate;
        this.disableStatistics = builder.disableStatistics;
        this.isFailOver = builder.isFailOver;
        this.isPostFailOver = builder.isPostFailOver;
        this.isOnlyQuic = builder.isOnlyQuic;
        this.isOnlyTcp = builder.isOnlyTcp;
        this.forceHttpTunnel = builder.forceHttpTunnel;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.cacheKey = builder.cacheKey;
        this.disabledInterceptors = builder.disabledInterceptors;
        this.disableLogan = builder.disableLogan;
        this.catCommand = builder.catCommand;
        this.channel = builder.channel;
        this.zip = builder.zip;
        this.zipSet = builder.zipSet;
        this.priority = builder.priority;
        this.colorTags = builder.colorTags;
        this.signatureInterceptor = builder.signatureInterceptor;
        // Null for a builder made with the empty constructor; a builder made from a request always
        // carries a map, possibly empty.
        if (builder.innerExtras != null) {
            this.innerExtras.putAll(builder.innerExtras);
        }
    }

    /** The url with the given parameters appended to its query, encoded. */
    static String withParams(String url, Map<String, String> params) {
        // Returns the url unchanged, null included, when there is nothing to add.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Continues an existing query with '&', else starts one with '?'; after the first pair
        // every separator is '&'.
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    /**
     * Building the returned Builder gives a new Request with the same id, url and options.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * The builder always takes its own copies of the header map and the extras, so a copy for a
     * report made on another thread is the same either way.
     */
    public Builder newBuilder(boolean copy) {
        return new Builder(this);
    }

    public String reqId() {
        return reqId;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    /** The header map itself (null when none was set): callers may add to it. */
    public HashMap<String, String> headers() {
        return headers;
    }

    public InputStream input() {
        return input;
    }

    public Object tag() {
        return tag;
    }

    public int timeout() {
        return timeout;
    }

    public CacheType defaultCacheType() {
        return defaultCacheType;
    }

    public int samplingRate() {
        return samplingRate;
    }

    public boolean disableStatistics() {
        return disableStatistics;
    }

    public boolean isFailOver() {
        return isFailOver;
    }

    public boolean isPostFailOver() {
        return isPostFailOver;
    }

    public boolean isOnlyQuic() {
        return isOnlyQuic;
    }

    public boolean isOnlyTcp() {
        return isOnlyTcp;
    }

    /**
     * Changes only this instance; requests built earlier or later from it keep their own value.
     */
    public void setIsFailOver(boolean failOver) {
        this.isFailOver = failOver;
    }

    public void setIsPostFailOver(boolean postFailOver) {
        this.isPostFailOver = postFailOver;
    }

    public void setIsOnlyQuic(boolean onlyQuic) {
        this.isOnlyQuic = onlyQuic;
    }

    public void setIsOnlyTcp(boolean onlyTcp) {
        this.isOnlyTcp = onlyTcp;
    }

    public HostnameVerifier hostnameVerifier() {
        return hostnameVerifier;
    }

    public SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * Reads the url at call time, so without an explicit key the result follows
     * _internalUpdateUrl.
     */
    public String cacheKey() {
        return cacheKey != null ? cacheKey : url;
    }

    /** Bit set of the default interceptors this request skips. */
    public int disabledInterceptors() {
        return disabledInterceptors;
    }

    public boolean disableLogan() {
        return disableLogan;
    }

    public boolean forceHttpTunnel() {
        return forceHttpTunnel;
    }

    public String catCommand() {
        return catCommand;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isZip() {
        return zip;
    }

    public boolean isZipSet() {
        return zipSet;
    }

    /**
     * Set by the service while it runs the request; the Builder has no such option, so a rebuilt
     * request starts with false.
     */
    public boolean isRefused() {
        return isRefused;
    }

    public void setIsRefused(boolean refused) {
        this.isRefused = refused;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<String> getColorTags() {
        return colorTags;
    }

    public Object getSignatureInterceptor() {
        return signatureInterceptor;
    }

    public void setSignatureInterceptor(Object signatureInterceptor) {
        this.signatureInterceptor = signatureInterceptor;
    }

    /**
     * Creates the map on first use, so a request built without headers can still get some; a later
     * value replaces an earlier one under the same name.
     */
    public void addHeaders(String name, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(name, value);
    }

    /**
     * Creates the map even when more is null, so headers() is non-null after any call to either
     * addHeaders.
     */
    public void addHeaders(Map<String, String> more) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (more != null) {
            headers.putAll(more);
        }
    }

    public Object getInnerExtra(String key) {
        // A null key gives null rather than reaching ConcurrentHashMap.get, which would throw.
        return key == null ? null : innerExtras.get(key);
    }

    /** The extra under key when it is of the given type, else null. */
    public <T> T getInnerExtra(String key, Class<T> type) {
        Object value = getInnerExtra(key);
        // A value of another type gives null rather than a ClassCastException; an instance of a
        // subclass of type matches.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** A null value removes the extra. */
    public void setInnerExtra(String key, Object value) {
        if (key == null) {
            return;
        }
        // The map cannot hold null, so null is taken to mean removal.
        if (value == null) {
            innerExtras.remove(key);
        } else {
            innerExtras.put(key, value);
        }
    }

    /**
     * The live map, not a copy: entries put by any thread are seen by every holder of this
     * request.
     */
    public Map<String, Object> getPerfExtraMap() {
        return perfExtraMap;
    }

    public Map<String, String> getCatExtendMap() {
        return catExtendMap;
    }

    public long getWaitStartTime() {
        return waitStartTime;
    }

    public long getWaitEndTime() {
        return waitEndTime;
    }

    public void _internalSetWaitStartTime(long time) {
        this.waitStartTime = time;
    }

    public void _internalSetWaitEndTime(long time) {
        this.waitEndTime = time;
    }

    public void _internalUpdateUrl(String url) {
        this.url = url;
    }

    /**
     * Also raises zipSet, so isZipSet reports true once the service has chosen a value.
     */
    public void _internalUpdateZip(boolean zip) {
        this.zip = zip;
        this.zipSet = true;
    }

    @Override
    public String toString() {
        // Headers, body and the other options are left out of the text.
        return "Request{reqId='" + reqId + "', method=" + method + ", url='" + url + "'}";
    }

    /**
     * Fields are package-private so that Request's constructor reads them directly.
     */
    public static class Builder {
        String reqId;
        String url;
        String method;
        HashMap<String, String> headers;
        InputStream input;
        Object tag;
        int timeout;
        /**
         * Defaults: no caching, samplingRate 100 and failover on; everything else starts at zero,
         * false or null, the timeout included.
         */
        CacheType defaultCacheType = CacheType.DISABLED;
        int samplingRate = 100;
        boolean disableStatistics;
        boolean isFailOver = true;
        boolean isPostFailOver;
        boolean isOnlyQuic;
        boolean isOnlyTcp;
        boolean forceHttpTunnel;
        HostnameVerifier hostnameVerifier;
        SSLSocketFactory sslSocketFactory;
        String cacheKey;
        int disabledInterceptors;
        boolean disableLogan;
        Map<String, String> params;
        String catCommand;
        String channel;
        boolean zip;
        boolean zipSet;
        int priority;
        List<String> colorTags;
        Object signatureInterceptor;
        /**
         * Set by Builder(Request) in this class; no setter exists for it.
         */
        Map<String, Object> innerExtras;

        public Builder() {
        }

        /**
         * Copies the request's final url and leaves params null, so build() does not append
         * parameters a second time.
         */
        public Builder(Request request) {
            this.reqId = request.reqId;
            this.url = request.url;
            this.method = request.method;
            // Headers and extras get new maps, while colorTags, the input stream, tag and the TLS
            // objects are the same objects as the source request's.
            this.headers = request.headers != null ? new HashMap<>(request.headers) : null;
            this.input = request.input;
            this.tag = request.tag;
            this.timeout = request.timeout;
            this.defaultCacheType = request.defaultCacheType;
            this.samplingRate = request.samplingRate;
            this.disableStatistics = request.disableStatistics;
            this.isFailOver = request.isFailOver;
            this.isPostFailOver = request.isPostFailOver;
            this.isOnlyQuic = request.isOnlyQuic;
            this.isOnlyTcp = request.isOnlyTcp;
            this.forceHttpTunnel = request.forceHttpTunnel;
            this.hostnameVerifier = request.hostnameVerifier;
            this.sslSocketFactory = request.sslSocketFactory;
            this.cacheKey = request.cacheKey;
            this.disabledInterceptors = request.disabledInterceptors;
            this.disableLogan = request.disableLogan;
            this.catCommand = request.catCommand;
            this.channel = request.channel;
            this.zip = request.zip;
            this.zipSet = request.zipSet;
            this.priority = request.priority;
            this.colorTags = request.colorTags;
            this.signatureInterceptor = request.signatureInterceptor;
            // perfExtraMap, catExtendMap, isRefused and the wait times are not carried over, so
            // the next request starts with them empty or zero.
            this.innerExtras = new HashMap<>(request.innerExtras);
        }

        public Builder reqId(String reqId) {
            this.reqId = reqId;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder get() {
            return method(GET);
        }

        /**
         * Sets the body and POST together; input() alone leaves the method unset, and the
         * constructor then picks POST because a body is present.
         */
        public Builder post(InputStream body) {
            this.input = body;
            return method(POST);
        }

        public Builder headers(Map<String, String> headers) {
            // Takes a copy and replaces any headers added before; later addHeaders calls go into
            // the copy, not the caller's map.
            this.headers = headers == null ? null : new HashMap<>(headers);
            return this;
        }

        public Builder addHeaders(String name, String value) {
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }
            this.headers.put(name, value);
            return this;
        }

        /** Adds a value beside one already set under the name (joined with a comma). */
        public Builder addHeader(String name, String value) {
            // Example: with Accept already set to text/html, addHeader("Accept",
            // "application/json") stores text/html,application/json; without an earlier value it
            // stores the value alone.
            String old = this.headers != null ? this.headers.get(name) : null;
            return addHeaders(name, old == null ? value : old + "," + value);
        }

        /**
         * Same as addHeaders: replaces any earlier value under the name.
         */
        public Builder header(String name, String value) {
            return addHeaders(name, value);
        }

        /** Query parameters appended to the url when the request is built. */
        public Builder params(Map<String, String> params) {
            // Kept by reference until build(), so changes to the map before then still count; null
            // values become empty ones in the url.
            this.params = params;
            return this;
        }

        public Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        public Builder body(InputStream input) {
            return input(input);
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder defaultCacheType(CacheType cacheType) {
            this.defaultCacheType = cacheType;
            return this;
        }

        public Builder samplingRate(int samplingRate) {
            this.samplingRate = samplingRate;
            return this;
        }

        public Builder disableStatistics(boolean disable) {
            this.disableStatistics = disable;
            return this;
        }

        public Builder setIsFailOver(boolean failOver) {
            this.isFailOver = failOver;
            return this;
        }

        public Builder isFailOver(boolean failOver) {
            return setIsFailOver(failOver);
        }

        public Builder isPostFailOver(boolean postFailOver) {
            return setIsPostFailOver(postFailOver);
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            this.hostnameVerifier = verifier;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory) {
            this.sslSocketFactory = factory;
            return this;
        }

        public Builder cacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        /**
         * ORs the bits into those already set, so calls add up and none clears a bit; example:
         * disableInterceptors(1) then disableInterceptors(4) leaves 5.
         */
        public Builder disableInterceptors(int interceptors) {
            this.disabledInterceptors |= interceptors;
            return this;
        }

        public Builder disableLogan(boolean disable) {
            this.disableLogan = disable;
            return this;
        }

        /** Adds one color tag after those already set. */
        public Builder colorTag(String colorTag) {
            // A new list each time, so a list given to colorTags or shared with a request is never
            // changed.
            List<String> tags = new ArrayList<>();
            if (this.colorTags != null) {
                tags.addAll(this.colorTags);
            }
            tags.add(colorTag);
            this.colorTags = tags;
            return this;
        }

        public Builder setFailOver(boolean failOver) {
            return setIsFailOver(failOver);
        }

        public Builder setIsPostFailOver(boolean postFailOver) {
            this.isPostFailOver = postFailOver;
            return this;
        }

        public Builder setIsOnlyQuic(boolean onlyQuic) {
            this.isOnlyQuic = onlyQuic;
            return this;
        }

        public Builder setIsOnlyTcp(boolean onlyTcp) {
            this.isOnlyTcp = onlyTcp;
            return this;
        }

        public Builder forceHttpTunnel(boolean force) {
            this.forceHttpTunnel = force;
            return this;
        }

        public Builder catCommand(String catCommand) {
            this.catCommand = catCommand;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Raises zipSet even for false, so isZipSet then reports an explicit choice.
         */
        public Builder zip(boolean zip) {
            this.zip = zip;
            this.zipSet = true;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Kept by reference; replaces every tag added by colorTag before.
         */
        public Builder colorTags(List<String> colorTags) {
            this.colorTags = colorTags;
            return this;
        }

        public Builder setSignatureInterceptor(Object signatureInterceptor) {
            this.signatureInterceptor = signatureInterceptor;
            return this;
        }

        /**
         * Each call builds a separate request; with no reqId set, each one gets a newly generated
         * id.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
