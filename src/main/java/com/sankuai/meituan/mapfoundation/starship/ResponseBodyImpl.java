/*
 * The reverse of ResponseBodyAdapter: it shows a raw retrofit response's body to interceptors as a
 * Response2.Body, forwarding each method to it.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.InputStream;

/**
 * Response2.Body over the body of a raw retrofit response.
 */
public final class ResponseBodyImpl implements Response2.Body {

    public final ResponseBody body;

    /**
     * Holds the body returned at construction; close() closes that same retrofit body.
     */
    public ResponseBodyImpl(RawResponse response) {
        this.body = response.body();
    }

    @Override
    public final String contentType() {
        return body.contentType();
    }

    @Override
    public final long contentLength() {
        return body.contentLength();
    }

    @Override
    public final InputStream source() {
        return body.source();
    }

    @Override
    public final void close() {
        body.close();
    }
}
