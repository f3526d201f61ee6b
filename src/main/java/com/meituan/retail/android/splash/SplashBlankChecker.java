/*
 * Decides whether a captured frame is essentially a blank white screen by sampling a grid of
 * pixels and counting near-white ones.
 */
package com.meituan.retail.android.splash;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class SplashBlankChecker {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SplashBlankChecker() {
    }

    // Samples every 8th pixel in both directions; the image counts as blank when more than 90% of the samples are near-white.
    public static boolean isBlank(@Nullable int[] pixels, int width, int height) {
        Object[] args = {pixels, Integer.valueOf(width), Integer.valueOf(height)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 1362292)) {
            return ((Boolean) PatchProxy.accessDispatch(args, null, redirect, 1362292)).booleanValue();
        }
        // Missing pixels or a non-positive size counts as blank, so the caller retries instead of
        // saving. pixels must hold at least width*height row-major entries.
        if (pixels == null || width <= 0 || height <= 0) {
            return true;
        }
        int sampled = 0;
        int whiteCount = 0;
        for (int y = 0; y < height; y += 8) {
            for (int x = 0; x < width; x += 8) {
                int pixel = pixels[(y * width) + x];
                // Near-white means red, green and blue all above 242; alpha is ignored.
                if (((pixel >> 16) & 255) > 242 && ((pixel >> 8) & 255) > 242 && (pixel & 255) > 242) {
                    whiteCount++;
                }
                sampled++;
            }
        }
        // Example: 1080x2400 gives 135 columns × 300 rows = 40,500 samples, and the frame is blank
        // only if more than 36,450 are near-white.
        return sampled == 0 || ((float) whiteCount) / ((float) sampled) > 0.9f;
    }
}
