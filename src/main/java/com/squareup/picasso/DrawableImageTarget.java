/*
 * Shows an AnimatedDrawable in an ImageView and keeps it animating with the host lifecycle.
 * showResource may first wrap a nearly square drawable that is not yet decoded. It then puts the
 * drawable on the view, records it as currentDrawable, applies loopCount and starts it. onStart
 * and onStop later restart or stop that same drawable.
 */
package com.squareup.picasso;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageTarget extends com.bumptech.glide.request.target.c_2<AnimatedDrawable> {

    public int loopCount;
    public AnimatedDrawable currentDrawable;


    public DrawableImageTarget(ImageView view, int loopCount) {
        super(view);
        this.loopCount = loopCount;
    }

    @Override
    public final void l(AnimatedDrawable resource) {
        ((ImageView) b).setImageDrawable(resource);
    }

    public final void showResource(AnimatedDrawable resource, com.bumptech.glide.request.animation.c_2<? super AnimatedDrawable> animation) {
        if (!resource.isDecoded()) {
            // Both ratios are float divisions, so a zero height gives Infinity or NaN, and neither
            // passes the 0.05 check, so nothing is wrapped. Example: a 100x103 view gives 0.971,
            // which is within 0.05 of 1.
            float ratio = (float) ((ImageView) b).getWidth() / ((ImageView) b).getHeight();
            float drawableRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            // both the view and the drawable are nearly square: wrap the drawable to the view's width
            if (Math.abs(ratio - 1) <= 0.05f && Math.abs(drawableRatio - 1) <= 0.05f) {
                resource = new com.bumptech.glide.request.target.g(resource, ((ImageView) b).getWidth());
            }
        }
        // showDrawable runs only when animation is null or its a(...) call returns false.
        if (animation == null || !animation.a(resource, this)) {
            showDrawable(resource);
        }
        // Stored before starting so that onStart and onStop act on the drawable now shown.
        currentDrawable = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    public final void onStart() {
        // Reads the field once into a local, so the null check and start() see the same object.
        final Animatable drawable = currentDrawable;
        if (drawable != null) {
            drawable.start();
        }
    }

    @Override
    public final void onStop() {
        final Animatable drawable = currentDrawable;
        if (drawable != null) {
            drawable.stop();
        }
    }

    @Override
    public void a(AnimatedDrawable resource, com.bumptech.glide.request.animation.c_2<? super AnimatedDrawable> animation) {
        showResource(resource, animation);
    }

    @Override
    public void f(Exception exception, Drawable errorDrawable) {
        showDrawable(errorDrawable);
    }

    public final void showDrawable(Drawable placeholder) {
        ((ImageView) b).setImageDrawable(placeholder);
    }
}
