package com.sankuai.android.share.action;

import android.graphics.Bitmap;

import com.sankuai.android.share.loader.MiniProgramImageLoader;

/** The mini program card's picture, once its template made it, goes on to the WeChat share. */
public final class MiniProgramImageCallback implements MiniProgramImageLoader.Callback {
    private final ShareAction action;

    public MiniProgramImageCallback(ShareAction action) {
        this.action = action;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            action.shareImage(bitmap);
        }
    }

    @Override
    public void onFailed() {
        action.shareImage(null);
    }
}
