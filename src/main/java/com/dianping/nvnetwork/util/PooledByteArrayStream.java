/*
 * ByteArrayOutputStream whose internal buffer is borrowed from a ByteArrayPool. Each write first
 * ensures room, swapping in a larger pooled array and recycling the old one. close and finalize
 * return the buffer to the pool.
 */
package com.dianping.nvnetwork.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayStream extends ByteArrayOutputStream {

    public final ByteArrayPool pool;

    public PooledByteArrayStream(ByteArrayPool byteArrayPool, int i) {
        this.pool = byteArrayPool;
        // The buffer is at least 256 bytes, and the pool may hand back a larger one.
        this.buf = this.pool.obtain(Math.max(i, 256));
    }

    public final void ensureCapacity(int i) {
        if (this.count + i <= this.buf.length) {
            return;
        }
        // Requests double the needed size to limit regrowth. For example, count 200 plus 100 more
        // bytes asks for 600.
        byte[] grown = this.pool.obtain((this.count + i) * 2);
        System.arraycopy(this.buf, 0, grown, 0, this.count);
        this.pool.recycle(this.buf);
        this.buf = grown;
    }

    @Override // java.io.ByteArrayOutputStream
    public final synchronized void write(byte[] buffer, int off, int len) {
        ensureCapacity(len);
        super.write(buffer, off, len);
    }

    @Override // java.io.ByteArrayOutputStream
    public final synchronized void write(int i) {
        ensureCapacity(1);
        super.write(i);
    }

    @Override // java.io.ByteArrayOutputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        this.pool.recycle(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public final void finalize() {
        // After close, buf is null, and the pool ignores a null recycle.
        this.pool.recycle(this.buf);
    }
}
