/*
 * Holds the settings for prefetching a page document: an on/off flag, the URL, request method,
 * timeout, headers and which cookies to send. It can be built with defaults, from a string-keyed
 * map whose values are type-checked key by key, or from a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order. getDocPrefetchAllCookies reads the WebView cookie
 * store for the prefetch URL and filters it by the configured prefixes unless accept-all is on.
 * The url and headers fields are not parcelled, so they return to their defaults after
 * unparcelling.
 */
package com.meituan.android.neohybrid.app.base.config;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.Keep;

import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.Bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

@Keep
public class DocPrefetchConfig extends BasePluginConfig {
    public static final String DOC_PREFETCH_COOKIES = "doc_prefetch_cookies";
    /**
     * Rebuilds instances through the Parcel constructor, so that constructor's read order is the
     * one that counts.
     */
    public static final Parcelable.Creator<DocPrefetchConfig> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new DocPrefetchConfig(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new DocPrefetchConfig[i];
        }
    };
    public static final String DOC_PREFETCH_REQUEST_METHOD = "doc_prefetch_request_method";
    public static final String DOC_PREFETCH_TIMEOUT_INTERVAL = "doc_prefetch_timeout_interval";
    public static final String DOC_PREFETCH_URL = "doc_prefetch_url";
    public static final String ENABLE_DOC_PREFETCH = "enable_doc_prefetch";
    public static final String ENABLE_DOC_PREFETCH_ACCEPT_ALL_COOKIES = "enable_doc_prefetch_accept_all_cookies";
    /**
     * Replaced only by a non-empty map in setHeaders, so it is never null.
     */
    private Map<String, String> headers;
    @Bean(defNumBool = 0, value = ENABLE_DOC_PREFETCH)
    private boolean enableDocPrefetch;
    @Bean(DOC_PREFETCH_COOKIES)
    private List<String> docPrefetchCookies;
    @Bean(DOC_PREFETCH_REQUEST_METHOD)
    private String docPrefetchRequestMethod;
    @Bean(DOC_PREFETCH_TIMEOUT_INTERVAL)
    private long docPrefetchTimeoutInterval;
    @Bean(DOC_PREFETCH_URL)
    private String docPrefetchUrl;
    @Bean(defNumBool = 0, value = ENABLE_DOC_PREFETCH_ACCEPT_ALL_COOKIES)
    private boolean enableDocPrefetchAcceptAllCookies;
    /**
     * Fallback used by getDocPrefetchUrl when docPrefetchUrl is null or empty.
     */
    private String url;

    /**
     * Defaults: prefetch off, accept-all off, empty URLs and cookie list, timeout 2500, method
     * "get".
     */
    public DocPrefetchConfig() {
        this.url = "";
        this.docPrefetchUrl = "";
        this.docPrefetchCookies = new ArrayList();
        this.docPrefetchTimeoutInterval = 2500L;
        this.docPrefetchRequestMethod = "get";
        this.headers = new HashMap();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final boolean isEnableDocPrefetch() {
        return this.enableDocPrefetch;
    }

    @SuppressLint({"NewApi"})
    public String getDocPrefetchAllCookies() {
        // CookieManager returns null when the URL has no cookies; that null is passed through
        // unchanged by the checks below.
        String cookie = CookieManager.getInstance().getCookie(getDocPrefetchUrl());
        if (isEnableDocPrefetchAcceptAllCookies()) {
            return cookie;
        }
        // With no configured prefixes the whole cookie string is returned. Example: cookie "a=1;
        // b=2; c=3" with prefixes ["a","c"] splits into three entries, keeps "a=1" and "c=3" and
        // returns "a=1; c=3". If no entry matches, the result is an empty string.
        if (cookie == null || this.docPrefetchCookies == null || this.docPrefetchCookies.isEmpty()) {
            return cookie;
        }
        // Keep only the cookies whose entry starts with one of the configured prefixes
        return (Arrays.stream(cookie.split("; ")).filter(this::matchesConfiguredCookie)
                .collect(Collectors.joining("; "))).replaceFirst("; $", "");
    }

    public boolean isEnableDocPrefetchAcceptAllCookies() {
        return this.enableDocPrefetchAcceptAllCookies;
    }

    public long getDocPrefetchTimeoutInterval() {
        return this.docPrefetchTimeoutInterval;
    }

    public String getDocPrefetchRequestMethod() {
        return this.docPrefetchRequestMethod;
    }

    public void setDocPrefetchRequestMethod(String docPrefetchRequestMethod) {
        this.docPrefetchRequestMethod = docPrefetchRequestMethod;
    }

    public void setDocPrefetchTimeoutInterval(long docPrefetchTimeoutInterval) {
        this.docPrefetchTimeoutInterval = docPrefetchTimeoutInterval;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * A null or empty map skips every setProperty call and leaves the defaults set just above.
     */
    public DocPrefetchConfig(Map<String, Object> map) {
        this.url = "";
        this.docPrefetchUrl = "";
        this.docPrefetchCookies = new ArrayList();
        this.docPrefetchTimeoutInterval = 2500L;
        this.docPrefetchRequestMethod = "get";
        this.headers = new HashMap();
        // Each key either takes a value of the expected type from the map or is reset to the same
        // default the no-arg constructor uses.
        if (map != null && !map.isEmpty()) {
            setProperty(map, ENABLE_DOC_PREFETCH, Boolean.class, new Consumer() {
                @Override
                public final void accept(Object value) {
                    DocPrefetchConfig.this.setEnableDocPrefetch(((Boolean) value).booleanValue());
                }
            }, false);
            setProperty(map, DOC_PREFETCH_URL, String.class, new Consumer() {
                @Override
                public final void accept(Object value) {
                    DocPrefetchConfig.this.setDocPrefetchUrl((String) value);
                }
            }, "");
            // Only the List type is checked, not its elements, so non-String items end up in
            // docPrefetchCookies as they are.
            setProperty(map, DOC_PREFETCH_COOKIES, List.class, new Consumer() {
                @Override
                public final void accept(Object value) {
                    DocPrefetchConfig.this.setDocPrefetchCookies((List) value);
                }
            }, new ArrayList());
            setProperty(map, DOC_PREFETCH_REQUEST_METHOD, String.class, new Consumer() {
                @Override
                public final void accept(Object value) {
                    DocPrefetchConfig.this.setDocPrefetchRequestMethod((String) value);
                }
            }, "get");
            // The value must be a Long: a map holding the Integer 3000 fails the isInstance check,
            // and the timeout becomes 2500.
            setProperty(map, DOC_PREFETCH_TIMEOUT_INTERVAL, Long.class, new Consumer() {
                @Override
                public final void accept(Object value) {
                    DocPrefetchConfig.this.setDocPrefetchTimeoutInterval(((Long) value).longValue());
                }
            }, 2500L);
            setProperty(map, ENABLE_DOC_PREFETCH_ACCEPT_ALL_COOKIES, Boolean.class, new Consumer() {
                @Override
                public final void accept(Object value) {
                    DocPrefetchConfig.this.setEnableDocPrefetchAcceptAllCookies(((Boolean) value).booleanValue());
                }
            }, false);
        }
    }

    @SuppressLint({"NewApi"})
    private <T> void setProperty(Map<String, Object> map, String key, Class<T> type, Consumer<T> consumer, T defaultValue) {
        Object value = map.get(key);
        if (map.containsKey(key) && type.isInstance(value)) {
            consumer.accept(type.cast(value));
        } else {
            consumer.accept(defaultValue);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor: both flags, URL, timeout, method, then the
        // cookies. The cookies go last, written as a list with its count.
        parcel.writeByte(this.enableDocPrefetch ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.enableDocPrefetchAcceptAllCookies ? (byte) 1 : (byte) 0);
        parcel.writeString(this.docPrefetchUrl);
        parcel.writeLong(this.docPrefetchTimeoutInterval);
        parcel.writeString(this.docPrefetchRequestMethod);
        parcel.writeStringList(this.docPrefetchCookies);
    }

    public DocPrefetchConfig(Parcel parcel) {
        // url and headers are not in the parcel, so they keep these defaults after unparcelling.
        this.url = "";
        this.docPrefetchUrl = "";
        this.docPrefetchCookies = new ArrayList();
        this.docPrefetchTimeoutInterval = 2500L;
        this.docPrefetchRequestMethod = "get";
        this.headers = new HashMap();
        // Any non-zero byte reads as true, matching the 1/0 bytes written by writeToParcel.
        this.enableDocPrefetch = parcel.readByte() != 0;
        this.enableDocPrefetchAcceptAllCookies = parcel.readByte() != 0;
        this.docPrefetchUrl = parcel.readString();
        this.docPrefetchTimeoutInterval = parcel.readLong();
        this.docPrefetchRequestMethod = parcel.readString();
        // Only the counted cookie entries are read, so later data in the same parcel is left
        // intact.
        this.docPrefetchCookies = new ArrayList();
        // The cookie list is written with a count, so read exactly that many entries
        parcel.readStringList(this.docPrefetchCookies);
    }

    public String getDocPrefetchUrl() {
        // Example: if docPrefetchUrl is "" and setUrl stored the page URL, the page URL is
        // returned, so cookies are read for the page itself.
        return TextUtils.isEmpty(this.docPrefetchUrl) ? this.url : this.docPrefetchUrl;
    }

    public void setEnableDocPrefetch(boolean enableDocPrefetch) {
        this.enableDocPrefetch = enableDocPrefetch;
    }

    public void setDocPrefetchUrl(String docPrefetchUrl) {
        this.docPrefetchUrl = docPrefetchUrl;
    }

    public void setDocPrefetchCookies(List<String> docPrefetchCookies) {
        this.docPrefetchCookies = docPrefetchCookies;
    }

    public void setEnableDocPrefetchAcceptAllCookies(boolean enableDocPrefetchAcceptAllCookies) {
        this.enableDocPrefetchAcceptAllCookies = enableDocPrefetchAcceptAllCookies;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        // A null or empty map is ignored and the current headers are kept; a non-empty map
        // replaces them by reference.
        if (headers != null && !headers.isEmpty()) {
            this.headers = headers;
        }
    }

    /**
     * This is a prefix test, so the prefix "a" matches both "a=1" and "ab=5".
     */
    private boolean matchesConfiguredCookie(String cookieEntry) {
        return this.docPrefetchCookies.stream().anyMatch(cookieEntry::startsWith);
    }
}
