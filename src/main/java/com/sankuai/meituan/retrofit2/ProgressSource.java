/*
 * Passes reads through to the wrapped stream and reports each read's result to an optional
 * listener: 1 for a single byte, the returned count for a buffer read (which may be 0), and -1 at
 * end of stream.
 */
package com.sankuai.meituan.retrofit2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A body stream that tells its listener how many bytes each read returned, and -1 at the end. */
public final class ProgressSource extends FilterInputStream {
    private BodyCallback listener;

    public ProgressSource(InputStream in) {
        super(in);
    }

    public void setListener(BodyCallback listener) {
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        report(b == -1 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        report(n);
        return n;
    }

    private void report(int bytesRead) {
        // The listener is read once into a local, so the null check and the call use the same
        // listener.
        BodyCallback callback = listener;
        if (callback != null) {
            callback.onBytesRead(bytesRead);
        }
    }
}
