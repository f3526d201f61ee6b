/*
 * Wraps a raw response and waits until body() is first called before wrapping its body in
 * ProgressBody. A BodyCallback set either before or after that point therefore reaches the body.
 */
package com.sankuai.meituan.retrofit2;

import androidx.annotation.Nullable;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.List;

/**
 * 当启用的时候，报文才开始流化，确保调用者可以先设置 BodyCallback
 */
public final class LazyResponse implements RawResponse {
    public RawResponse delegate;

    public ProgressBody convertedBody = null;
    public BodyCallback callback = null;

    public LazyResponse(RawResponse delegate) {
        this.delegate = delegate;
    }

    public void setCallback(BodyCallback callback) {
        this.callback = callback;
        // If the body is already wrapped, the new callback is passed on to it.
        if (convertedBody != null) convertedBody.setListener(callback);
    }

    @Override
    public ResponseBody body() {
        if (convertedBody == null) {
            ResponseBody body = delegate.body();
            // A null delegate body is not wrapped and stays null, so body() tries again on the
            // next call.
            if (body != null) {
                convertedBody = new ProgressBody(body);
                convertedBody.setListener(callback);
            }
        }
        return convertedBody;
    }

    @Override
    public int code() {
        return delegate.code();
    }

    @Nullable
    @Override
    public List<Header> headers() {
        return delegate.headers();
    }

    @Override
    public String reason() {
        return delegate.reason();
    }

    @Override
    public String url() {
        return delegate.url();
    }
}
