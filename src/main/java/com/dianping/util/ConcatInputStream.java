/*
 * Reads several input streams one after another as if they were a single stream. currentIndex
 * marks the stream being read. When that stream reports end of data, the read moves to the next
 * index and retries, so only the last stream's end reaches the caller. bytesReadFromCurrent counts
 * the bytes taken from the current stream and is set back to zero on each switch, on close and on
 * reset. Mark and skip are refused.
 */
package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

public final class ConcatInputStream extends InputStream {

    public int bytesReadFromCurrent;
    public int currentIndex;
    public InputStream[] streams;

    /**
     * Keeps the caller's array as it is. With an empty array, any read fails with an index error
     * on streams[0].
     */
    public ConcatInputStream(final InputStream... inputStreamArray) {
        this.streams = inputStreamArray;
        this.currentIndex = 0;
    }

    @Override
    public final int available() throws IOException {
        int remaining = 0;
        // Sums the available counts from the current stream onward, but returns 0 as soon as any
        // stream reports 0 or less. For example, counts 5 and 3 give 8, while 5, 0 and 3 give 0.
        for (int i = this.currentIndex; i < this.streams.length; ++i) {
            final int available = this.streams[i].available();
            if (available <= 0) {
                return 0;
            }
            remaining += available;
        }
        return remaining;
    }

    @Override
    public final synchronized void close() throws IOException {
        // Closes the streams in order. An exception from one stream stops the loop, which leaves
        // the later streams open and the counters unchanged.
        for (final InputStream stream : this.streams) {
            stream.close();
        }
        this.bytesReadFromCurrent = 0;
        this.currentIndex = 0;
    }

    @Override
    public final int read() throws IOException {
        // At the end of the current stream, this moves to the next stream and reads again,
        // recursing once per exhausted stream. -1 comes back only from the last stream.
        final int read = this.streams[this.currentIndex].read();
        if (read < 0) {
            if (this.currentIndex < this.streams.length - 1) {
                ++this.currentIndex;
                this.bytesReadFromCurrent = 0;
                return this.read();
            }
            return read;
        } else {
            this.bytesReadFromCurrent++;
            return read;
        }
    }

    @Override
    public final synchronized void reset() throws IOException {
        // Resets every stream, not only those read so far, and starts again from the first. A
        // stream without reset support throws here.
        for (final InputStream stream : this.streams) {
            stream.reset();
        }
        this.bytesReadFromCurrent = 0;
        this.currentIndex = 0;
    }

    @Override
    public final int read(final byte[] array, final int n, final int n2)
            throws IOException {
        // A result of 0 is returned as it is. Only -1 from a stream that is not the last one
        // causes the switch to the next stream.
        final int n3 = this.streams[this.currentIndex].read(array, n, n2);
        if (n3 >= 0) {
            this.bytesReadFromCurrent += n3;
            return n3;
        }
        if (this.currentIndex < this.streams.length - 1) {
            ++this.currentIndex;
            this.bytesReadFromCurrent = 0;
            return this.read(array, n, n2);
        }
        return n3;
    }

    @Override
    public final int read(final byte[] array) throws IOException {
        // Delegates to the ranged read, so it also moves across streams at end of data.
        return this.read(array, 0, array.length);
    }

    public final InputStream[] getStreams() {
        // Returns the internal array itself, so changes to its elements affect this stream.
        return this.streams;
    }

    @Override
    public final synchronized void mark(final int readLimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    @Override
    public final long skip(final long n) throws IOException {
        throw new IOException("unsupported operation: skip");
    }
}
