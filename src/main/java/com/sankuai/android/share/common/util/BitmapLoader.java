package com.sankuai.android.share.common.util;

import android.graphics.Bitmap;

/**
 * Loads the image a share carries; the callback gets the bitmap.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
