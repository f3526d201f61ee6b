package com.meituan.passport.plugins;

import android.graphics.Bitmap;

public class ImageLoader {
    public void load(String url, ImageCallback callback) {
        callback.onFailure();
    }

    public final void loadWithAdapter(String url, ImageCallbackAdapter adapter) {
        load(url, (ImageCallback) adapter);
    }

    public interface ImageCallback {
        void onFailure();

        void onSuccess(Bitmap bitmap);
    }

}
