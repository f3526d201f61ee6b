// Stand-in for Glide 3's request listener, under the shrunk name the app uses
// (com.bumptech.glide.request.d_2; Glide 3 is not served). A listener that returns true has
// handled the result itself, so the target is not given it.
package com.bumptech.glide.request;

import com.bumptech.glide.request.target.h;

public interface d_2<T, R> {
    /** A load of the model failed. */
    boolean a(Exception e, T model, h<R> target, boolean isFirstResource);

    /** A load of the model gave the resource. */
    boolean b(R resource, T model, h<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
