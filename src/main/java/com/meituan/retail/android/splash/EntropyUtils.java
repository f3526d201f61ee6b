/*
 * Judges whether the lower part of an ARGB pixel buffer holds low-detail regions, using the
 * grayscale Shannon entropy of grid cells. When PatchProxy reports support, the dispatched result
 * replaces the local computation, either for the whole check or for one cell's entropy.
 */
package com.meituan.retail.android.splash;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class EntropyUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final double LN2;

    static {
        LN2 = Math.log(2.0d);
    }

    /**
     * pixels is row-major with stride width. The result is true as soon as a row-4 cell has
     * entropy below 2.5 or a row-5 cell is below 1.8. Otherwise it is true only if at least 5 of
     * the 6 cells in rows 2–3 are below 2.5.
     */
    public static boolean hasLowEntropyBlocks(int[] pixels, int width, int height) {
        Object[] objArr = {pixels, new Integer(width), new Integer(height)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 7527818)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 7527818)).booleanValue();
        }
        if (width <= 0 || height <= 0) {
            return false;
        }
        // Example: 1080×1920 gives 360×320 cells. A width under 3 or a height under 6 gives a zero
        // size and returns false. Leftover pixels are never inspected: with width 1081, the last
        // column is skipped.
        int cellWidth = width / 3;
        int cellHeight = height / 6;
        if (cellWidth <= 0 || cellHeight <= 0) {
            return false;
        }
        int lowEntropyCount = 0;
        // Only the lower four of six rows of a 3x6 grid are inspected.
        for (int row = 2; row < 6; row++) {
            int startY = row * cellHeight;
            int endY = Math.min(startY + cellHeight, height);
            int isFifthRow = row >= 4 && row < 5 ? 1 : 0;
            int isLastRow = row >= 5 ? 1 : 0;
            for (int col = 0; col < 3; col++) {
                int startX = col * cellWidth;
                int endX = Math.min(startX + cellWidth, width);
                Object[] objArr2 = {pixels, new Integer(width), new Integer(startX), new Integer(startY), new Integer(endX), new Integer(endY)};
                ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
                float entropy;
                if (PatchProxy.isSupport(objArr2, null, changeQuickRedirect3, 2179983)) {
                    entropy = ((Float) PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect3, 2179983)).floatValue();
                } else {
                    // Grayscale histogram sampled every 8 pixels in both directions.
                    int[] histogram = new int[256];
                    int sampled = 0;
                    // Stepping by 8 in both directions means a 360×320 cell samples 45×40 = 1800
                    // pixels.
                    for (int py = startY; py < endY; py += 8) {
                        int rowOffset = py * width;
                        for (int px = startX; px < endX; px += 8) {
                            int pixel = pixels[rowOffset + px];
                            // The integer luma weights 77, 150 and 29 sum to 256, so the shift by
                            // 8 keeps gray in 0–255; for example, white gives 256×255>>8 = 255.
                            int gray = ((77 * ((pixel >> 16) & 255)) + (150 * ((pixel >> 8) & 255)) + ((pixel & 255) * 29)) >> 8;
                            histogram[gray] = histogram[gray] + 1;
                            sampled++;
                        }
                    }
                    if (sampled == 0) {
                        entropy = 0.0f;
                    } else {
                        // Shannon entropy in bits.
                        double entropySum = 0.0d;
                        for (int bin = 0; bin < 256; bin++) {
                            int count = histogram[bin];
                            if (count > 0) {
                                double probability = (double) count / sampled;
                                // Dividing by LN2 turns the natural log into bits, so a one-colour
                                // cell scores 0 and a cell spread evenly over all 256 levels
                                // scores 8.
                                entropySum -= probability * (Math.log(probability) / LN2);
                            }
                        }
                        entropy = (float) entropySum;
                    }
                }
                if (entropy < 2.5f) {
                    if (isFifthRow != 0) {
                        return true;
                    }
                    if (isLastRow != 0 && entropy < 1.8f) {
                        return true;
                    }
                    if (isLastRow == 0) {
                        lowEntropyCount++;
                    }
                }
            }
        }
        return lowEntropyCount > 4;
    }
}
