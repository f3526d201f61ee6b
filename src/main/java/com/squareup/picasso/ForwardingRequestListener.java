/*
 * Relays each load result first to the shared Picasso.requestListener and then to an optional
 * LoadListener. a reports failure through onLoadFailed, and b reports success through onLoaded
 * with the memory-cache flag. Both return the LoadListener's result, or false when no listener is
 * set.
 */
package com.squareup.picasso;

import com.bumptech.glide.request.d_2;
import com.bumptech.glide.request.target.h;

/**
 * forward Request Listener
 */
public final class ForwardingRequestListener<T, R> implements d_2<T, R> {
    public LoadListener<T, R> listener;

    @Override
    public final boolean a(Exception e, T t, h<R> target, boolean isFirstResource) {
        Picasso.requestListener.a(e, t, target, isFirstResource);
        if (listener != null) {
            return listener.onLoadFailed(t);
        }
        return false;
    }

    @Override
    public final boolean b(R resource, T data, h<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Picasso.requestListener.b(resource, data, target, isFromMemoryCache, isFirstResource);
        if (listener != null) {
            return listener.onLoaded(resource, data, isFromMemoryCache);
        }
        return false;
    }

    public final void setListener(LoadListener<T, R> listener) {
        this.listener = listener;
    }
}
