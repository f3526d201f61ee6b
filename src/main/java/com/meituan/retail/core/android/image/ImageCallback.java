/*
 * Callback contract for image loads: a bitmap on success, a message on failure.
 */
package com.meituan.retail.core.android.image;

import android.graphics.Bitmap;

/**
 * 图片加载的回调接口
 */
public interface ImageCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onFail(String msg);
}
