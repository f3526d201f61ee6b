package com.squareup.picasso;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a request's placeholder, error drawable and resource in an ImageView; an animated resource
 * is started once shown.
 */
public class ImageViewResourceTarget extends ResourceTarget<AnimatedDrawable> {
    public final ImageView view;

    public ImageViewResourceTarget(ImageView view) {
        super(true);
        this.view = view;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (errorDrawable != null) {
            view.setImageDrawable(errorDrawable);
        }
    }

    @Override
    public void onResourceReady(AnimatedDrawable resource, Picasso.LoadedFrom from) {
        view.setImageDrawable(resource);
        super.onResourceReady(resource, from);
    }
}
