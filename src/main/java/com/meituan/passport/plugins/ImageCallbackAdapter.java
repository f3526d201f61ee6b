package com.meituan.passport.plugins;

import android.graphics.Bitmap;

/**
 * An ImageCallback whose subclasses take the loaded bitmap in onSuccess2.
 */
public abstract class ImageCallbackAdapter implements ImageLoader.ImageCallback{

    @Override
    public void onSuccess(Bitmap bitmap) {
        onSuccess2(bitmap);
    }

    public void onSuccess2(Bitmap bitmap) {
    }
}
