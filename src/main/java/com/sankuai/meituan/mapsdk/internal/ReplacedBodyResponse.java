/*
 * Response that passes through another response's headers, code, message and URL but substitutes
 * its own body, so a decoded or re-buffered body can replace the original without rebuilding the
 * rest.
 */
package com.sankuai.meituan.mapsdk.internal;

import java.util.Map;

import com.sankuai.meituan.mapfoundation.starship.Response2;

/**
 * 包含欲替换之响应体类的响应类.
 */
public final class ReplacedBodyResponse implements Response2 {
    /**
     * headers() returns whatever map this delegate returns, without copying it, so edits through
     * either response reach the same map.
     */
    public final Response2 delegate;

    public final Response2.Body body;

    public ReplacedBodyResponse(Response2 delegate, Response2.Body body) {
        this.delegate = delegate;
        this.body = body;
    }

    @Override
    public Map<String, String> headers() {
        return delegate.headers();
    }

    /**
     * {@inheritDoc}
     *
     * @return 替换过的响应体的接口，即{@link ReplacedBodyResponse#body}
     */
    @Override
    public Body body() {
        return body;
    }

    @Override
    public int code() {
        return delegate.code();
    }

    @Override
    public String message() {
        return delegate.message();
    }

    @Override
    public String url() {
        return delegate.url();
    }
}
