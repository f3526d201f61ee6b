/*
 * Wraps another request body and gzip-compresses its bytes while writing them; the content type
 * comes from the wrapped body, and the length is reported as unknown.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/** A request body sent gzip-compressed (GzipInterceptor); its compressed length is not known ahead. */
public final class Logger2 implements RequestBody {
    private final RequestBody delegate;

    public Logger2(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public String contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return -1;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        delegate.writeTo(gzip);
        // finish writes the gzip trailer without closing out, so the caller's stream stays open.
        gzip.finish();
    }
}
