/*
 * Passes each of its eleven overridden methods straight to the wrapped delegate and returns the
 * delegate's results, adding no behavior of its own, including for the ImageLoadStats passed
 * through e and f.
 */
package com.squareup.picasso;

public final class RequestWrapper2 implements com.bumptech.glide.request.b_2 {

    /**
     * Dereferenced on every call with no null check, so it must be set before use; it is public,
     * and replacing it redirects all later calls.
     */
    public com.bumptech.glide.request.b_2 delegate;

    public RequestWrapper2(com.bumptech.glide.request.b_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean b() {
        return delegate.b();
    }

    @Override
    public final void clear() {
        delegate.clear();
    }

    @Override
    public final void d(boolean b) {
        delegate.d(b);
    }

    @Override
    public final void e(ImageLoadStats stats) {
        delegate.e(stats);
    }

    @Override
    public final ImageLoadStats f() {
        return delegate.f();
    }

    @Override
    public final void g() {
        delegate.g();
    }

    @Override
    public final boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public final boolean isComplete() {
        return delegate.isComplete();
    }

    @Override
    public final boolean isRunning() {
        return delegate.isRunning();
    }

    @Override
    public final void pause() {
        delegate.pause();
    }

    @Override
    public final void recycle() {
        delegate.recycle();
    }
}
