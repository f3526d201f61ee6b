package com.meituan.msi.lib.map.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the map component.
 */
public final class MapBitmapUtils {

    /** Told when an image load has ended, loaded or not. */
    public interface OnLoadFinishListener {
        void onFinish();
    }

    /** The bitmap at width x height px; the bitmap itself when it has that size already. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
