package com.meituan.retail.c.android.image;

import android.graphics.Bitmap;

/**
 * Result of a bitmap load by url. Callers override the form they use: the loader reports success
 * through each success method and failure through each failure method.
 */
public interface ImageLoadCallback {
    default void onSuccess(String url, Bitmap bitmap) {
    }

    default void onImageLoaded(String url, Bitmap bitmap) {
    }

    default void onFailure(String url) {
    }

    default void onImageLoadFailed(String url) {
    }
}
