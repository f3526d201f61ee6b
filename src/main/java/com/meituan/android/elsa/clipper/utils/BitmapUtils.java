/*
 * Center-crops a bitmap to a width/height ratio and falls back to the input bitmap on any bad
 * input or failure.
 */
package com.meituan.android.elsa.clipper.utils;

import android.graphics.Bitmap;

public final class BitmapUtils {
    /**
     * Crops the bitmap around its center to the given width/height ratio.
     * Returns the original bitmap when the input is invalid or cropping fails.
     */
    public static Bitmap cropToRatio(Bitmap bitmap, float targetRatio) {
        // Negative ratios and null bitmaps skip the crop, as do zero-sized bitmaps in the next
        // check.
        if (bitmap != null && !(targetRatio < 0.0f)) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > 0 && height > 0) {
                float widthF = width;
                float heightF = height;
                float currentRatio = widthF / heightF;
                try {
                    if (currentRatio < targetRatio) {
                        // The image is taller than the target, so equal bands come off the top and
                        // bottom. For example, 100x200 at ratio 1.0 gives offset (200 - 100) / 2 =
                        // 50 and a 100x100 result starting at y = 50.
                        int offset = (int) ((heightF - (widthF / targetRatio)) / 2.0f);
                        return Bitmap.createBitmap(bitmap, 0, offset, width, height - offset * 2);
                    }
                    // The image is wider than or equal to the target ratio, so equal bands come
                    // off the left and right. For example, 300x100 at ratio 1.0 gives offset (300
                    // - 100) / 2 = 100 and a 100x100 result from x = 100. An exact match gives
                    // offset 0.
                    int offset = (int) ((widthF - (heightF * targetRatio)) / 2.0f);
                    return Bitmap.createBitmap(bitmap, offset, 0, width - offset * 2, height);
                } catch (Throwable unused) {
                    return bitmap;
                }
            }
        }
        return bitmap;
    }
}
