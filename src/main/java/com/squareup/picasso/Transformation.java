package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * Changes a decoded bitmap before it is cached and delivered. {@link #key()} names the change, so
 * that differently transformed copies of one image are cached apart.
 */
public interface Transformation {
    /** Returns the transformed bitmap; when it is a new one, the source should be recycled. */
    Bitmap transform(Bitmap source);

    String key();
}
