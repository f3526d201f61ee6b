package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives the result of a request started with {@link RequestCreator#into(Target)}. Callbacks run
 * on the main thread. Keep a strong reference to the target: the loader holds it only until the
 * result is delivered.
 */
public interface Target {
    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

    void onBitmapFailed(Drawable errorDrawable);

    void onPrepareLoad(Drawable placeHolderDrawable);
}
