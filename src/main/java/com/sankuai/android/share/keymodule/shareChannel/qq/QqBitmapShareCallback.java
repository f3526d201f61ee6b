/*
 * Follows the same flow as QqBitmapLoadedCallback. Once BitmapLoader delivers a bitmap, it is
 * saved as a PNG, and the file path goes to QqShareHandler.shareBitmap with this callback's
 * listener and bean.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.graphics.Bitmap;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.BitmapLoader;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.OnShareListener;

public final class QqBitmapShareCallback implements BitmapLoader.BitmapCallback {

    public final QqShareHandler handler;
    public final OnShareListener listener;
    public final ShareBaseBean bean;

    public QqBitmapShareCallback(QqShareHandler handler, OnShareListener listener, ShareBaseBean bean) {
        this.handler = handler;
        this.listener = listener;
        this.bean = bean;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // handler.context is read at load time, and the path returned by savePng goes on to
        // shareBitmap as it is.
        String path = ShareImageUtils.savePng(handler.context, bitmap);
        handler.shareBitmap(path, listener, bean);
    }
}
