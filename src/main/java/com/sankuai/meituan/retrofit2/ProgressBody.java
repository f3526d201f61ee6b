/*
 * Wraps a ResponseBody so that its stream is read through a ProgressSource, which reports to a
 * BodyCallback. Length and type come straight from the wrapped body.
 */
package com.sankuai.meituan.retrofit2;

import java.io.InputStream;

public final class ProgressBody extends ResponseBody {

    public ResponseBody delegate;
    public ProgressSource delegate2 = null;
    public BodyCallback listener = null;

    public ProgressBody(ResponseBody delegate) {
        this.delegate = delegate;
    }

    /**
     * Works before or after source(): the listener is stored for a wrapper made later and handed
     * to one that already exists.
     */
    public void setListener(BodyCallback listener) {
        this.listener = listener;

        if (delegate2 != null) {
            delegate2.setListener(listener);
        }
    }

    @Override
    public InputStream source() {
        // Wraps the stream once and returns the same wrapper afterwards. A null source leaves
        // delegate2 null, so the next call asks the wrapped body again.
        if (delegate2 == null) {
            InputStream source = delegate.source();

            if (source != null) {
                delegate2 = new ProgressSource(source);
                delegate2.setListener(listener);
            }
        }

        return delegate2;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public String contentType() {
        return delegate.contentType();
    }
}
