/*
 * Read, skip and available all go through inputStream(), which builds the stream from the
 * subclass's createStream once and caches it. reset drops the cached stream, so the next read
 * rebuilds it from the start. close acts only on a stream that has already been built.
 */
package com.dianping.nvnetwork.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

// creates the underlying stream on first use and remembers a failure to create it
public abstract class LazyInputStream extends InputStream {

    public ByteArrayInputStream stream;
    public IOException error;

    public final synchronized InputStream inputStream() throws IOException {
        IOException error = this.error;
        if (error != null) {
            // Once creation has failed, every later call rethrows that same exception without
            // retrying.
            throw error;
        }
        if (this.stream == null) {
            try {
                // createStream must return a ByteArrayInputStream; any other type throws
                // ClassCastException, which is not stored in error.
                this.stream = (ByteArrayInputStream) createStream();
            } catch (IOException e) {
                this.error = e;
                throw e;
            }
        }
        return this.stream;
    }

    public abstract InputStream createStream() throws IOException;

    @Override // java.io.InputStream
    public final int available() throws IOException {
        return inputStream().available();
    }

    @Override // java.io.InputStream
    public final void close() throws IOException {
        // If the stream was never built, closing does not build it.
        if (this.stream == null) {
            return;
        }
        inputStream().close();
    }

    @Override // java.io.InputStream
    public final void mark(int i) {
    }

    @Override // java.io.InputStream
    public final boolean markSupported() {
        return true;
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        return inputStream().read();
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer) throws IOException {
        return inputStream().read(buffer);
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer, int off, int len) throws IOException {
        return inputStream().read(buffer, off, len);
    }

    @Override // java.io.InputStream
    public final synchronized void reset() throws IOException {
        // The stored error is left in place, so a failed stream stays failed after reset.
        this.stream = null;
    }

    @Override // java.io.InputStream
    public final long skip(long j) throws IOException {
        return inputStream().skip(j);
    }
}
