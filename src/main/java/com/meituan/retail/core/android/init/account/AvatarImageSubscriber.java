package com.meituan.retail.core.android.init.account;

import android.graphics.Bitmap;

import rx.SingleSubscriber;

/**
 * Any error, from download or decode, goes to the callback's a() with no bitmap; success passes
 * the bitmap to b().
 */
public final class AvatarImageSubscriber extends SingleSubscriber<Bitmap> {
    private final com.meituan.passport.plugins.f.a_2 callback;

    @Override
    public void onError(Throwable th) {
        this.callback.a();
    }

    public AvatarImageSubscriber(com.meituan.passport.plugins.f.a_2 imageCallback) {
        this.callback = imageCallback;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        this.callback.b(bitmap);
    }
}
