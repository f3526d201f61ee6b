/*
 * Request body wrapper that passes length and type through from the wrapped body. When the body is
 * written, the output runs through a buffer into a ProgressOutputStream, so progress is reported
 * in buffered chunks rather than per small write.
 */
package com.sankuai.meituan.kernel.net.msi.progress;

import com.sankuai.meituan.retrofit2.RequestBody;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressRequestBody implements RequestBody {
    /**
     * Built on the first writeTo and reused afterwards, so it stays bound to the output stream
     * passed that first time.
     */
    public BufferedOutputStream bufferedSink;
    public final RequestBody delegate;
    public final ProgressReporter reporter;

    public ProgressRequestBody(RequestBody requestBody, ProgressReporter progressReporter) {
        this.delegate = requestBody;
        this.reporter = progressReporter;
    }

    @Override // com.sankuai.meituan.retrofit2.RequestBody
    public final void writeTo(OutputStream outputStream) throws IOException {
        if (this.bufferedSink == null) {
            this.bufferedSink = new BufferedOutputStream(new ProgressOutputStream(this, outputStream));
        }
        this.delegate.writeTo(this.bufferedSink);
        // Flushing pushes the last buffered bytes through the counting stream. Without it, the
        // final count, and the finished report, would not reach the reporter.
        this.bufferedSink.flush();
    }

    @Override // com.sankuai.meituan.retrofit2.RequestBody
    public final long contentLength() {
        // ProgressOutputStream reads this as its expected total.
        return this.delegate.contentLength();
    }

    @Override // com.sankuai.meituan.retrofit2.RequestBody
    public final String contentType() {
        return this.delegate.contentType();
    }
}
