package com.meituan.retail.common.android.image.mt;

import android.graphics.Bitmap;
import android.net.Uri;

import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.core.android.image.ImageSuccessCallback;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.squareup.picasso.m;
import com.squareup.picasso.n;
import com.squareup.picasso.r;
import com.squareup.picasso.z;

/**
 * Relays Picasso results to one ImageCallback. b handles failure and a handles success. Both act
 * only while the callback is still in the loader's pending set and remove it afterwards, so each
 * callback fires at most once.
 */
public final class PicassoLoaderCallback implements z<Uri, n> {
    public final PicassoImageLoader loader;
    public final ImageCallback callback;

    public PicassoLoaderCallback(PicassoImageLoader picassoImageLoader, ImageCallback imageCallback) {
        this.loader = picassoImageLoader;
        this.callback = imageCallback;
    }

    @Override // com.squareup.picasso.z
    public final boolean b(Object obj) {
        Uri uri = (Uri) obj;
        LogUtils3.logDebug("MtPicassoImageLoader", "onException");
        if (this.loader.pendingCallbacks.contains(this.callback)) {
            this.callback.onFail(uri.toString());
            this.loader.pendingCallbacks.remove(this.callback);
        }
        return true;
    }

    @Override // com.squareup.picasso.z
    public final boolean a(Object obj, Object obj2, boolean fromMemoryCache) {
        n resource = (n) obj;
        Uri uri = (Uri) obj2;
        StringBuilder sb = new StringBuilder();
        sb.append("MtPicassoImageLoader onResourceReady isFromMemoryCache: ");
        sb.append(fromMemoryCache);
        LogUtils3.logInfo("retail_splash", sb.toString());
        Bitmap bitmap = null;
        if (this.loader.pendingCallbacks.contains(this.callback)) {
            ImageCallback imageCallback = this.callback;
            // ImageSuccessCallback receives only a success signal. Other callbacks get a bitmap,
            // which stays null when the resource is neither an m nor an r.
            if (imageCallback instanceof ImageSuccessCallback) {
                ImageSuccessCallback imageSuccessCallback = (ImageSuccessCallback) imageCallback;
                uri.toString();
                imageSuccessCallback.onSuccess();
            } else {
                if (resource instanceof m) {
                    bitmap = ((m) resource).c();
                } else if (resource instanceof r) {
                    bitmap = ((r) resource).c();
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
