/*
 * Reads the streams of an Enumeration one after another as a single stream, closing each as it
 * runs dry and moving to the next. currentStream is the only cursor: nextStream pulls the next
 * element or sets null, and null means every stream has been used up.
 */
package com.meituan.msc.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;

/**
 * 参考Java的SequenceInputStream类进行的修改
 */
public final class ChainedInputStream extends InputStream {
    /**
     * Enumeration of input streams.
     */
    public Enumeration<? extends InputStream> streams;
    /**
     * 当前正在读的输入流，处理结束时为null
     */
    public InputStream currentStream;

    /**
     * The first stream is taken at once, so an empty enumeration gives a stream that is already at
     * its end.
     */
    public ChainedInputStream(Enumeration<? extends InputStream> streams) {
        this.streams = streams;
        nextStream();
    }

    @Override
    public void close() throws IOException {
        // Each pass closes one stream and pulls the next, so every remaining element is fetched
        // and closed in turn.
        do {
            closeCurrentStream();
        } while (currentStream != null);
    }

    @Override
    public int read() throws IOException {
        for (; ; ) {
            if (currentStream == null) {
                return -1;
            }
            int c = currentStream.read();
            if (c != -1) {
                return c;
            }
            closeCurrentStream();
        }
    }

    @Override
    public int read(byte[] buf, int pos, int len) throws IOException {
        // At the end of all streams, -1 is returned before the arguments are checked.
        if (currentStream == null) {
            return -1;
        }
        Objects.requireNonNull(buf);
        if (pos < 0 || len < 0 || len > buf.length - pos) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }
        do {
            int n = currentStream.read(buf, pos, len);
            // A read of zero bytes is handled like end of stream and moves on to the next stream.
            if (n > 0) {
                return n;
            }
            closeCurrentStream();
        } while (currentStream != null);
        return -1;
    }

    @Override
    public int available() throws IOException {
        return currentStream == null ? 0 : currentStream.available();
    }

    public final void nextStream() {
        if (streams.hasMoreElements()) {
            currentStream = streams.nextElement();
            Objects.requireNonNull(currentStream);
        } else {
            currentStream = null;
        }
    }

    public void closeCurrentStream() throws IOException {
        if (currentStream != null) {
            currentStream.close();
        }
        nextStream();
    }
}
