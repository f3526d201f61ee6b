package com.meituan.retail.common.android.image.mt;

import android.graphics.Bitmap;
import android.net.Uri;

import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.core.android.image.ImageSuccessCallback;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.squareup.picasso.AnimatedDrawable;
import com.squareup.picasso.BitmapResourceDrawable;
import com.squareup.picasso.GifResourceDrawable;
import com.squareup.picasso.RequestListener;

/**
 * Relays Picasso results to one ImageCallback. onException handles failure and onResourceReady
 * handles success. Both act
 * only while the callback is still in the loader's pending set and remove it afterwards, so each
 * callback fires at most once.
 */
public final class PicassoLoaderCallback implements RequestListener<Uri, AnimatedDrawable> {
    public final PicassoImageLoader loader;
    public final ImageCallback callback;

    public PicassoLoaderCallback(PicassoImageLoader picassoImageLoader, ImageCallback imageCallback) {
        this.loader = picassoImageLoader;
        this.callback = imageCallback;
    }

    @Override
    public final boolean onException(Uri uri) {
        LogUtils3.logDebug("MtPicassoImageLoader", "onException");
        if (this.loader.pendingCallbacks.contains(this.callback)) {
            this.callback.onFail(uri.toString());
            this.loader.pendingCallbacks.remove(this.callback);
        }
        return true;
    }

    @Override
    public final boolean onResourceReady(AnimatedDrawable resource, Uri uri, boolean fromMemoryCache) {
        StringBuilder sb = new StringBuilder();
        sb.append("MtPicassoImageLoader onResourceReady isFromMemoryCache: ");
        sb.append(fromMemoryCache);
        LogUtils3.logInfo("retail_splash", sb.toString());
        Bitmap bitmap = null;
        if (this.loader.pendingCallbacks.contains(this.callback)) {
            ImageCallback imageCallback = this.callback;
            // ImageSuccessCallback receives only a success signal. Other callbacks get a bitmap,
            // which stays null when the resource is neither a bitmap nor a GIF resource.
            if (imageCallback instanceof ImageSuccessCallback) {
                ImageSuccessCallback imageSuccessCallback = (ImageSuccessCallback) imageCallback;
                uri.toString();
                imageSuccessCallback.onSuccess();
            } else {
                if (resource instanceof BitmapResourceDrawable) {
                    bitmap = ((BitmapResourceDrawable) resource).getBitmap();
                } else if (resource instanceof GifResourceDrawable) {
                    bitmap = ((GifResourceDrawable) resource).getBitmap();
                }
                ImageCallback imageCallback2 = this.callback;
                uri.toString();
                imageCallback2.onBitmapLoaded(bitmap);
            }
            this.loader.pendingCallbacks.remove(this.callback);
        }
        return true;
    }
}
