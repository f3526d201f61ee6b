/*
 * Response body wrapper that passes length and type through from the wrapped body. It hands
 * callers a buffered stream over a ProgressInputStream, so reading the body reports progress
 * through the reporter.
 */
package com.sankuai.meituan.kernel.net.msi.progress;

import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class ProgressResponseBody extends ResponseBody {
    /**
     * Built lazily and cached, so repeated source() calls return the same stream and share one
     * running count.
     */
    public BufferedInputStream bufferedSource;
    public final ResponseBody delegate;
    public final ProgressReporter reporter;

    public ProgressResponseBody(ResponseBody responseBody, ProgressReporter progressReporter) {
        this.delegate = responseBody;
        this.reporter = progressReporter;
    }

    @Override // com.sankuai.meituan.retrofit2.ResponseBody
    public final InputStream source() {
        if (this.bufferedSource == null) {
            // The buffer sits outside the counting stream, so counts follow the underlying reads
            // that fill the buffer.
            this.bufferedSource = new BufferedInputStream(new ProgressInputStream(this, this.delegate.source()));
        }
        return this.bufferedSource;
    }

    @Override // com.sankuai.meituan.retrofit2.ResponseBody
    public final long contentLength() {
        return this.delegate.contentLength();
    }

    @Override // com.sankuai.meituan.retrofit2.ResponseBody
    public final String contentType() {
        return this.delegate.contentType();
    }
}
