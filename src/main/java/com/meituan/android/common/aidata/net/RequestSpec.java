/*
 * Describes one HTTP request as a method, a URL, headers and a JSON body, and caches the last
 * OkHttp Request built from them. build() reuses a single Request.Builder and rebuilds only when
 * the URL changed or the HeaderSpec or JsonBody reports unsaved changes. Repeated calls with no
 * changes return the same Request object. The URL is set with setQueryUrl and the method with
 * post.
 */
package com.meituan.android.common.aidata.net;

import android.text.TextUtils;

import okhttp3.Request;

/**
 * Http request model
 *
 */
public final class RequestSpec {
    public String method;
    public Request.Builder builder;
    public Request request;

    public String url;
    /**
     * True when the last setQueryUrl actually changed url, which tells build to reapply it.
     */
    public boolean urlSet;

    public HeaderSpec headers;
    public JsonBody body;

    /**
     * return request and null for error
     */
    public final Request build() {
        if (builder == null) builder = new Request.Builder();

        boolean modified = false;
        // Without a URL nothing can be built, so build returns null.
        if (url != null) {
            if (urlSet || request == null) {
                builder.url(url);
                modified = true;
            }
        } else {
            return null;
        }

        // The URL is applied when setQueryUrl changed it or nothing has been built yet; otherwise
        // the builder keeps the URL applied earlier.
        if (!modified && request == null) return null;
        if (headers != null && headers.isDirty()) {
            builder.headers(headers.toHeaders());
            modified = true;
        }

        if (body != null && body.isDirty()) {
            builder.method(method, body.toRequestBody());
            modified = true;
        } else if (request != null) {
            // When the body has no new content but a request exists and its method still equals
            // method, the body is attached again and the request is rebuilt.
            if (TextUtils.equals(method, request.method())) {
                builder.method(method, body.toRequestBody());
                modified = true;
            }
        }

        if (url == null) return null;
        if (modified) {
            try {
                // If OkHttp's builder throws here, build returns null, and request keeps the last
                // Request that built successfully.
                request = builder.build();
            } catch (Throwable ignore) {
                return null;
            }
        }

        return request;
    }


    /**
     * Headers and body are created lazily, so a spec that never calls these getters keeps them
     * null, and build skips them.
     */
    public final HeaderSpec getHeaders() {
        if (headers == null) headers = new HeaderSpec(this);
        return headers;
    }

    public final JsonBody getBody() {
        if (body == null) body = new JsonBody();
        return body;
    }

    public final RequestSpec setQueryUrl() {
        // urlSet is true only when the URL differs from the current one. For example, it is true
        // on the first call, when url is null, and false on any repeat call.
        urlSet = !TextUtils.equals(url, "https://query-gateway.example/api/query/single");
        url = "https://query-gateway.example/api/query/single";
        return this;
    }

    public final RequestSpec post() {
        method = "POST";
        return this;
    }
}
