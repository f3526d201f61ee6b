/*
 * Adapts an okhttp3.Response to the kernel's RawResponse by converting it once, in the
 * constructor, through OkHttpCallFactory.toRawResponse. Every accessor then forwards to that
 * converted response.
 */
package com.sankuai.meituan.retrofit2.callfactory.okhttp3;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.List;

/** A response of the okhttp3 client as the kernel hands it on: status, reason, headers and body. */
public final class OkHttpResponse implements RawResponse {
    private final RawResponse response;

    public OkHttpResponse(okhttp3.Response response) {
        // The conversion runs once here, so every accessor reads the same converted object and
        // never goes back to the okhttp3 response.
        this.response = OkHttpCallFactory.toRawResponse(response);
    }

    @Override
    public String url() {
        return response.url();
    }

    @Override
    public int code() {
        return response.code();
    }

    @Override
    public String reason() {
        return response.reason();
    }

    @Override
    public List<Header> headers() {
        return response.headers();
    }

    @Override
    public ResponseBody body() {
        return response.body();
    }
}
