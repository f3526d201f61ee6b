/*
 * Wraps a Response2's body so that retrofit code can read it as a ResponseBody; every method
 * forwards to that body.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.InputStream;

/**
 * Hands the body of a Response2 back to retrofit as its ResponseBody.
 */
public final class ResponseBodyAdapter extends ResponseBody {

    public final Response2.Body body;

    /**
     * The body is taken from the response once, at construction.
     */
    public ResponseBodyAdapter(Response2 response) {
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

    /**
     * Closing the adapter closes the wrapped Response2 body.
     */
    @Override
    public final void close() {
        body.close();
    }
}
