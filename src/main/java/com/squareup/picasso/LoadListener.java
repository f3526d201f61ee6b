package com.squareup.picasso;

/**
 * Told of one request's result by {@link ForwardingRequestListener}; returning true means the
 * result was handled here, so the target is not given it.
 */
public interface LoadListener<T, R> {
    boolean onLoadFailed(T model);

    boolean onLoaded(R resource, T model, boolean isFromMemoryCache);
}
