/*
 * Wraps a stream and adds up the bytes that its reads and skips move past, read back with
 * getByteCount.
 */
package com.sankuai.xm.base.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Counts the bytes read through it. */
public class CountingInputStream extends FilterInputStream {
    private long byteCount;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // The -1 returned at end of stream is not a byte, so it is not counted.
        if (b != -1) {
            byteCount++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        // A read of 0 bytes or -1 at the end adds nothing; a read returning 100 adds 100.
        if (count > 0) {
            byteCount += count;
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        // Counts the bytes actually skipped, which may be fewer than n.
        byteCount += skipped;
        return skipped;
    }

    public long getByteCount() {
        return byteCount;
    }
}
