/*
 * Wraps a raw HTTP call so that a non-SSL I/O failure of an https request is retried once, through
 * a call built by the fallback factory. SSL errors, and failures of any other URL, are rethrown.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

import javax.net.ssl.SSLException;

public final class HttpsFallbackCall implements RawCall {

    public HttpsFallbackCall(RawCall delegate, Request request, RawCall.Factory fallbackFactory) {
        this.delegate = delegate;
        this.request = request;
        this.fallbackFactory = fallbackFactory;
    }

    public final RawCall delegate;

    public final Request request;

    public final RawCall.Factory fallbackFactory;

    @Override
    public RawResponse execute() throws IOException {
        try {
            return delegate.execute();
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            if (!TextUtils.isEmpty(request.url()) && request.url().startsWith("https://")) {
                // The retry copies the URL, method, headers and body unchanged, and its own
                // failure propagates to the caller.
                Request.Builder fallbackRequestBuilder = new Request.Builder().url(request.url()).method(request.method())
                        .headers(request.headers()).body(request.body());
                return fallbackFactory.get(fallbackRequestBuilder.build()).execute();
            }
            throw e;
        }
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

}
