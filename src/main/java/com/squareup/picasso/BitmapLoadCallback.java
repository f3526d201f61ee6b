package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives the loaded bitmap with its source, the error drawable on failure, or the placeholder
 * shown while loading starts.
 */
public interface BitmapLoadCallback extends Target {


    /**
     * Invoked when the bitmap has been loaded.
     * @param bitmap the loaded bitmap
     * @param loadedFrom where the bitmap was loaded from
     */
    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom);

    /**
     * Invoked when the bitmap loading process failed.
     * @param errorDrawable the fail drawable.
     */
    void onBitmapFailed(Drawable errorDrawable);

    /**
     * Invoked when the bitmap loading process started to load.
     * @param placeHolderDrawable the loading placeholder drawable.
     */
    void onPrepareLoad(Drawable placeHolderDrawable);



}
