/*
 * Holds a response's URL, status code, reason, headers and body in final fields and exposes them
 * as a RawResponse. Headers are not copied into a list. Each headers() call asks the Headers2
 * source passed to the constructor.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.List;

public final class ResponseRecord implements RawResponse {
    public final String url;
    public final int code;
    public final String reason;
    public final Headers2 headerSource;
    public final ResponseBody body;

    public ResponseRecord(String url, int code, String reason,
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
        // Nothing checks headerSource when the object is built, so a null source only fails here,
        // when headers are first requested.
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
