/*
 * Mutable request description read by the interceptor chain and by ConnectionInterceptor: URL,
 * body, timeouts, headers and a numeric method type.
 */
package com.sankuai.xm.network.net;

import java.util.Map;

public final class Request2 {
    public String url;
    public String body;
    /**
     * RealCall.execute replaces values of zero or below with 10000.
     */
    public long readTimeout;
    public long connectTimeout;
    public Map<String, String> headers;
    /**
     * The codes are 0 GET, 1 POST, 2 PUT and 3 DELETE; any other value makes ConnectionInterceptor
     * throw.
     */
    public int type;
    public boolean reusable;
    /**
     * These are merged into headers only when fallbackUrl is non-empty.
     */
    public Map<String, String> extraHeaders;
    /**
     * When this is non-empty, ConnectionInterceptor sends the request to it instead of url.
     */
    public String fallbackUrl;

    public final String getBody() {
        return body;
    }

    public final long getReadTimeout() {
        return readTimeout;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final int getType() {
        return type;
    }

    public final Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public final String getFallbackUrl() {
        return fallbackUrl;
    }

    public final long getConnectTimeout() {
        return connectTimeout;
    }

    public final String getUrl() {
        return url;
    }

    public final void setBody(final String body) {
        this.body = body;
    }

    public final void setReadTimeout(final long timeout) {
        this.readTimeout = timeout;
    }

    public final void setHeaders(final Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Only clears reusable; all other fields keep their values.
     */
    public final void reset() {
        this.reusable = false;
    }

    public final void setType(final int type) {
        this.type = type;
    }

    public final void setConnectTimeout(final long timeout) {
        this.connectTimeout = timeout;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }
}
