package com.squareup.picasso;

/**
 * Told of the outcome of one request before its target is. {@code T} is the model the request was
 * loaded from (the String, Uri, File or resource id given to load), {@code R} the delivered
 * resource. The return values say whether the listener handled the result; the target is told in
 * any case.
 */
public interface RequestListener<T, R> {
    boolean onException(T model);

    boolean onResourceReady(R resource, T model, boolean isFromMemoryCache);
}
