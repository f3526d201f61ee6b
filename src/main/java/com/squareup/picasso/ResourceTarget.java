package com.squareup.picasso;

import android.graphics.drawable.Drawable;

/**
 * Receives the drawable resource of a request started with {@link RequestCreator#into(ResourceTarget)}:
 * a {@link BitmapResourceDrawable} for a still image, a {@link GifResourceDrawable} for a GIF.
 * Callbacks run on the main thread.
 */
public abstract class ResourceTarget<R extends AnimatedDrawable> {
    /** Whether an animated resource is started as soon as it is delivered. */
    public final boolean autoStart;

    public ResourceTarget() {
        this(false);
    }

    public ResourceTarget(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }

    public void onResourceReady(R resource, Picasso.LoadedFrom from) {
        if (autoStart && resource != null && !resource.isRunning()) {
            resource.start();
        }
    }
}
