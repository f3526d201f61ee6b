/*
 * Wraps a response body whose content has already been read into a byte array. Each call to
 * source() opens a fresh stream over those bytes. The content type and closing still go to the
 * wrapped body.
 */
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ByteArrayResponseBody extends ResponseBody {
    public final ResponseBody delegate;
    public final byte[] bytes;

    public ByteArrayResponseBody(ResponseBody delegate, byte[] bytes) {
        this.delegate = delegate;
        this.bytes = bytes;
    }

    @Override
    public final String contentType() {
        return delegate.contentType();
    }

    @Override
    public final long contentLength() {
        // Reports -1, which means the length is unknown, rather than the array's size.
        return -1L;
    }

    @Override
    public final InputStream source() {
        try {
            return new ByteArrayInputStream(bytes);
        } catch (Throwable e) {
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    @Override
    public final void close() {
        delegate.close();
    }
}
