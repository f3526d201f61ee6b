/*
 * Extends the image callback with an argument-free success notification.
 */
package com.meituan.retail.core.android.image;

/**
 * 图片加载的回调接口
 */
public interface ImageSuccessCallback extends ImageCallback {
    void onSuccess();
}
