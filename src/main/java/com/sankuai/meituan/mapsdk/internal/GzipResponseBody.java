/*
 * Wraps another response body so that its stream is read through gzip decompression, while content
 * type, length and closing are passed straight to the wrapped body.
 */
package com.sankuai.meituan.mapsdk.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import com.sankuai.meituan.mapfoundation.starship.Response2;

/**
 * 将上游响应体的数据流按 gzip 解压的响应体.
 */
public final class GzipResponseBody implements Response2.Body {

    public final Response2.Body upstream;

    public GzipResponseBody(Response2.Body upstream) {
        this.upstream = upstream;
    }

    @Override
    public String contentType() {
        return upstream.contentType();
    }

    @Override
    public long contentLength() {
        // This is the compressed upstream length, not the size of the decompressed stream.
        return upstream.contentLength();
    }

    @Override
    public InputStream source() {
        // GZIPInputStream reads the gzip header when it is built, so a stream that is not gzip
        // fails here with an IOException and the code falls back to the upstream stream undecoded.
        try {
            return new GZIPInputStream(upstream.source());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return upstream.source();
    }

    @Override
    public void close() {
        upstream.close();
    }
}
