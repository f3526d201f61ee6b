/*
 * Response body backed by an in-memory copy of a string, always encoded as UTF-8 whatever charset
 * the content type names, with the content type read from the original response's body.
 */
package com.sankuai.meituan.mapsdk.internal;

import java.io.InputStream;
import java.nio.charset.Charset;

import com.sankuai.meituan.mapfoundation.starship.Response2;

import okio.Buffer;

/**
 * 将字符串解释成响应体的响应体类.
 */
public final class StringResponseBody implements Response2.Body {
    public final Response2 response;
    public Buffer buffer;

    public StringResponseBody(String json, Response2 response) {
        this.response = response;
        this.buffer = new Buffer().writeString(json, Charset.forName("UTF-8"));
    }

    @Override
    public String contentType() {
        return response.body().contentType();
    }

    @Override
    public long contentLength() {
        // -1 marks the length as unknown, which the interceptor's byte counts treat as 0.
        return -1;
    }

    @Override
    public InputStream source() {
        // Reading the returned stream consumes the buffer, so this body can be read only once.
        return buffer.inputStream();
    }

    @Override
    public void close() {
        buffer.close();
    }
}
