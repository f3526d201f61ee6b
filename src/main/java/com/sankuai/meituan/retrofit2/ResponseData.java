/*
 * Holds a response's URL, status code, reason, headers and body in final fields and returns them
 * through the RawResponse accessors. The header list is not stored here. It is fetched from the
 * given Headers2 object whenever it is asked for.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.List;

public final class ResponseData implements RawResponse {
    public final String url;
    public final int code;
    public final String reason;
    public final Headers2 headerSource;
    public final ResponseBody body;

    public ResponseData(String url, int code, String reason,
                        Headers2 headerSource, ResponseBody body) {
        this.url = url;
        this.code = code;
        this.reason = reason;
        this.headerSource = headerSource;
        this.body = body;
    }

    @Override
    public final int code() {
        return code;
    }

    @Override
    public final String reason() {
        return reason;
    }

    @Override
    public final List<Header> headers() {
        // headerSource is not checked at construction, so it must be non-null before headers() is
        // called.
        return headerSource.getHeaders();
    }

    @Override
    public final ResponseBody body() {
        return body;
    }

    @Override
    public final String url() {
        return url;
    }
}
