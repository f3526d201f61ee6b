/*
 * Wraps an ImageView as a ViewWrapper; getImageView returns the stored view.
 */
package com.squareup.picasso;

import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper {

    public ImageView imageView;

    public ImageViewWrapper(ImageView imageView) {
        this.imageView = imageView;
    }

    public final ImageView getImageView() {
        return imageView;
    }
}
