package com.meituan.retail.c.android.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Result of a bitmap load by url. Callers override the form they use: the loader reports success
 * through each success method and failure through onFailure.
 */
public interface ImageLoadListener {
    default void onSuccess(String url, Bitmap bitmap) {
    }

    default void onLoadComplete(String url, Bitmap bitmap) {
    }

    default void onFailure(String url) {
    }

    default void onLoadFailed(String url) {
    }

    default void onBitmapReady(String url, Bitmap bitmap) {
    }

    /** The drawable a view shows once its image has loaded. */
    default void onDrawableReady(String url, Drawable drawable) {
    }
}
