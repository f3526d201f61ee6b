/*
 * Lets interceptors read the body of a retrofit request through Request2.Body; each method hands
 * straight to the retrofit RequestBody.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Request2.Body over the body of a retrofit request.
 */
public final class RequestBodyImpl implements Request2.Body {

    public final RequestBody body;

    /**
     * The body is fetched once, here, and kept for every later call.
     */
    public RequestBodyImpl(Request request) {
        this.body = request.body();
    }

    public final String contentType() {
        return body.contentType();
    }

    public final long contentLength() {
        return body.contentLength();
    }

    public final void writeTo(OutputStream out) throws IOException {
        body.writeTo(out);
    }
}
