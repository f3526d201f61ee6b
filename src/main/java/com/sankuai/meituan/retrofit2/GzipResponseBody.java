/*
 * Decompresses a gzip-encoded body on the fly by wrapping the wrapped body's stream in a
 * GZIPInputStream. Content type and closing go through to the wrapped body.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class GzipResponseBody extends ResponseBody {
    public final ResponseBody delegate;

    public GzipResponseBody (ResponseBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String contentType() {
        return delegate.contentType();
    }

    @Override
    public final long contentLength() {
        // The decompressed size cannot be known without reading the whole stream, so the length is
        // reported as unknown.
        return -1L;
    }

    @Override
    public final InputStream source() {
        // The GZIPInputStream constructor reads the gzip header at once and throws if it is bad.
        // That exception is held back and thrown on the first read(), so source() itself returns
        // normally.
        try {
            return new GZIPInputStream(delegate.source());
        } catch (final IOException e) {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    throw e;
                }
            };
        }
    }

    @Override
    public final void close() {
        delegate.close();
    }
}
