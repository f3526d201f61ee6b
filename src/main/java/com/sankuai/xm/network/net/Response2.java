/*
 * Result object filled by ConnectionInterceptor and passed back through each interceptor's
 * response hook, which may edit or replace it.
 */
package com.sankuai.xm.network.net;

import java.util.Map;

public final class Response2 {
    /**
     * Stays -1 unless it is set; ConnectionInterceptor always sets it to 0 or 8.
     */
    public int port = -1;
    public int statusCode;
    public String url;
    public String body;
    public long elapsedTime;
    /**
     * Holds one value per name: ConnectionInterceptor keeps only the first value of each header
     * and leaves this null when the HTTP result has no headers.
     */
    public Map<String, String> headers;

    public final String getBody() {
        return this.body;
    }

    public final String getUrl() {
        return this.url;
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final long getElapsedTime() {
        return this.elapsedTime;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final int getPort() {
        return this.port;
    }

    public final void setBody(final String body) {
        this.body = body;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final void setHeaders(final Map<String, String> headers) {
        this.headers = headers;
    }

    public final void setElapsedTime(final long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public final void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setPort(final int port) {
        this.port = port;
    }
}
