package com.meituan.android.paybase.imageloader;

import android.graphics.Bitmap;

/**
 * Told of the outcome of ImageLoader.fetch.
 */
public interface ImageLoadCallback {

    void onLoadSuccess(Bitmap bitmap);

    void onLoadFailed();
}
