// Stand-in for Glide 3's load target, under the shrunk name the app uses
// (com.bumptech.glide.request.target.h; Glide 3 is not served). A target is given the loaded
// resource or the failure, and follows its page's start and stop.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;

public interface h<R> extends LifecycleListener {
    /** The resource is ready; the animation, when there is one, may show it. */
    void a(R resource, com.bumptech.glide.request.animation.c_2<? super R> animation);

    /** The load failed; the error drawable may be null. */
    void f(Exception e, Drawable errorDrawable);
}
