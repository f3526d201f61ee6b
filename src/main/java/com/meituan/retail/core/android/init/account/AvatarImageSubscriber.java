package com.meituan.retail.core.android.init.account;

import android.graphics.Bitmap;

import rx.SingleSubscriber;

/**
 * Any error, from download or decode, goes to the callback's onFailure() with no bitmap; success
 * passes the bitmap to onSuccess().
 */
public final class AvatarImageSubscriber extends SingleSubscriber<Bitmap> {
    private final com.meituan.passport.plugins.ImageLoader.ImageCallback callback;

    @Override
    public void onError(Throwable th) {
        this.callback.onFailure();
    }

    public AvatarImageSubscriber(com.meituan.passport.plugins.ImageLoader.ImageCallback imageCallback) {
        this.callback = imageCallback;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        this.callback.onSuccess(bitmap);
    }
}
