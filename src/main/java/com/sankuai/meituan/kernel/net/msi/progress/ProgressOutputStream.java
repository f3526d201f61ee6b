/*
 * Wraps the stream that a request body is written to. It counts the bytes passed to the wrapped
 * stream and reports each new total against the body's content length. The report is marked
 * finished when the two are equal.
 */
package com.sankuai.meituan.kernel.net.msi.progress;

import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends OutputStream {
    public long bytesWritten = 0;
    public final OutputStream delegate;
    public final ProgressRequestBody requestBody;
    /**
     * Cached content length. Zero means it has not been read yet, so a body whose length is zero
     * is asked again on every write.
     */
    public long totalBytes = 0;

    public ProgressOutputStream(ProgressRequestBody progressRequestBody, OutputStream outputStream) {
        this.requestBody = progressRequestBody;
        this.delegate = outputStream;
    }

    public final void updateProgress(long count) {
        this.bytesWritten += count;
        if (this.totalBytes == 0) {
            this.totalBytes = this.requestBody.contentLength();
        }
        ProgressReporter progressReporter = this.requestBody.reporter;
        long written = this.bytesWritten;
        long total = this.totalBytes;
        // Finished is set by equality alone. With a total of 2048 and two writes of 1024, only the
        // second report is marked finished.
        progressReporter.reportProgress(written, total, written == total);
    }

    @Override // java.io.OutputStream
    public final void write(int value) throws IOException {
        // Counting happens after the delegate write returns, so a write that throws adds no
        // progress.
        this.delegate.write(value);
        updateProgress(1L);
    }

    @Override // java.io.OutputStream
    public final void write(byte[] buffer) throws IOException {
        this.delegate.write(buffer);
        // Counts the whole array length, because the whole array was handed to the delegate.
        updateProgress(buffer.length);
    }

    @Override // java.io.OutputStream
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        this.delegate.write(buffer, offset, length);
        updateProgress(length);
    }
}
