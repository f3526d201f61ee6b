package com.meituan.passport.plugins;

import android.graphics.Bitmap;

public class ImageLoader {
    public void load(String url, ImageCallback callback) {
        callback.onFailure();
    }

    public final void loadWithAdapter(String url, ImageCallbackAdapter adapter) {
        load(url, (ImageCallback) adapter);
    }

    /** Loads the bitmap at url: the callback gets it, or is told to show its own icon instead. */
    public final void downloadBitmap(String url, PluginStateListener.PluginStateCallback callback) {
        load(url, new ImageCallback() {
            @Override
            public void onFailure() {
                callback.showOperatorIcon();
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                callback.showOperatorBitmap(bitmap);
            }
        });
    }

    public interface ImageCallback {
        void onFailure();

        void onSuccess(Bitmap bitmap);
    }

}
