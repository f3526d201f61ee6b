/*
 * Holds one outgoing request's URL, an id, backup URLs, header-like settings and an extras map
 * used for flags such as the crawler filter. The URL is parsed into a Uri on first use and the
 * result is cached, and getHostAndPath builds on that parsed form.
 */
package com.sankuai.meituan.common.net.request;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class NetRequest2 {
    /**
     * Starts from a random value between -99 and 99, so the first id differs between runs.
     */
    public static final AtomicInteger requestCounter = new AtomicInteger(new Random(System.nanoTime()).nextInt() % 100);
    public HashMap extras = new HashMap();
    public boolean cacheable;
    public List<String> backupUrls;
    public String referer;
    public String userAgent;
    public String url;
    public Uri uri;
    public volatile boolean uriParsed;
    public boolean skipped;
    public String requestId;

    /**
     * Masking keeps the low 28 bits: a counter value of -5 becomes 268435451, so ids wrap within 0
     * to 268435455.
     */
    public NetRequest2(String url) {
        this.url = url;
        // Masked so generated ids are never negative
        this.requestId = Integer.toString(requestCounter.getAndIncrement() & 268435455);
    }

    public NetRequest2(String url, String requestId) {
        this.url = url;
        this.requestId = requestId;
    }

    /**
     * Returns the stored Boolean, or FALSE when the entry is absent or holds another type.
     */
    public final Object getCrawlerFilter() {
        Boolean filter = Boolean.FALSE;
        String key = "Crawler-Filter";
        if (!TextUtils.isEmpty(key)) {
            Object obj = this.extras.get(key);
            if (obj == null) {
                return filter;
            }
            if (Boolean.class.isInstance(obj)) {
                return Boolean.class.cast(obj);
            }
        }
        return filter;
    }

    public final Uri getUri() {
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }
        // A cached Uri is returned even if the public url field has changed since it was parsed.
        if (this.uri != null) {
            return this.uri;
        }
        // Covers a parse that threw: uri stays null, but the flag stops later calls from trying
        // again.
        if (this.uriParsed) {
            return this.uri;
        }

        try {
            this.uri = Uri.parse(this.url);
        } catch (Throwable ignored) {
        }

        this.uriParsed = true;
        return this.uri;
    }

    public final String getHostAndPath() {
        Uri uri = getUri();
        if (uri == null) {
            return "";
        }
        // A null host or path is joined into the result as the text null.
        return uri.getHost() + uri.getPath();
    }

    public final void setCrawlerFilter(Object value) {
        String key = "Crawler-Filter";
        if (!TextUtils.isEmpty(key)) {
            // A null value is ignored and leaves any earlier entry in place; non-Boolean values
            // are stored but read back as FALSE.
            if (value != null) {
                this.extras.put(key, value);
            }
        }
    }

    public final List<String> getBackupUrls() {
        return this.backupUrls;
    }

    public final Map<String, Object> getExtras() {
        return this.extras;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean isSkipped() {
        return this.skipped;
    }

    public final void setBackupUrls(List<String> backupUrls) {
        this.backupUrls = backupUrls;
    }

    public final void setReferer(String referer) {
        this.referer = referer;
    }

    public final void markSkipped() {
        this.skipped = true;
    }

    public final void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public final void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }
}
