/*
 * Wraps the response body's input stream. Each read or skip count is added to a running total,
 * which is passed with the body's content length to the body's ProgressReporter. End of stream
 * adds nothing and reports the transfer as finished.
 */
package com.sankuai.meituan.kernel.net.msi.progress;

import java.io.IOException;
import java.io.InputStream;

public final class ProgressInputStream extends InputStream {
    /**
     * Running total of bytes delivered or skipped through this wrapper.
     */
    public long bytesRead = 0;
    public final ProgressResponseBody responseBody;
    public final InputStream source;

    public ProgressInputStream(ProgressResponseBody progressResponseBody, InputStream inputStream) {
        this.responseBody = progressResponseBody;
        this.source = inputStream;
    }

    public final void updateProgress(long count) {
        // An end-of-stream -1 adds zero but sets the finished flag. For example, reads returning
        // 512, 512 and then -1 report totals of 512, 1024 and 1024, the last one finished.
        this.bytesRead += count == -1 ? 0L : count;
        ProgressResponseBody progressResponseBody = this.responseBody;
        // The content length is taken from the wrapped body on every update.
        progressResponseBody.reporter.reportProgress(this.bytesRead, progressResponseBody.delegate.contentLength(), count == -1);
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        int read = this.source.read();
        // The single-byte read returns the data byte, not a count, so it is converted to a count
        // of 1, or -1 at end of stream.
        updateProgress(read == -1 ? -1L : 1L);
        return read;
    }

    @Override // java.io.InputStream
    public final long skip(long count) throws IOException {
        long skip = this.source.skip(count);
        updateProgress(skip);
        return skip;
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer) throws IOException {
        int read = this.source.read(buffer);
        updateProgress(read);
        return read;
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.source.read(buffer, offset, length);
        updateProgress(read);
        return read;
    }
}
