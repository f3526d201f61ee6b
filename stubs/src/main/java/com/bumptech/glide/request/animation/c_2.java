// Stand-in for Glide 3's resource animation, under the shrunk name the app uses
// (com.bumptech.glide.request.animation.c_2; Glide 3 is not served).
package com.bumptech.glide.request.animation;

public interface c_2<R> {
    /** Animates the resource into the target's view; false leaves showing it to the target. */
    boolean a(R resource, com.bumptech.glide.request.target.c_2<?> target);
}
