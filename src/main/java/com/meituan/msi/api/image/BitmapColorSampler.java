/*
 * Computes the average RGB color of a rectangle in a bitmap and formats colors as #RRGGBB strings.
 * averageColor clamps the region, copies its pixels into pixelBuffer, which is kept between calls,
 * and averages each channel; clearBuffer drops that buffer so the next call allocates a new one.
 */
package com.meituan.msi.api.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

/**
 * 采样bmp指定区域的色值
 */
public final class BitmapColorSampler {

    // 被采样的位图
    public final Bitmap bitmap;

    // 内存中保留 bitmap 像素点数的缓存
    public int[] pixelBuffer;

    public BitmapColorSampler(Bitmap bmp) {
        this.bitmap = bmp;
    }

    public static BitmapColorSampler of(@NonNull Bitmap bmp) {
        return new BitmapColorSampler(bmp);
    }

    /**
     * 采样指定区域的平均颜色
     */
    public final int averageColor(int x, int y, int sampleW, int sampleH) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // A region that starts past the right or bottom edge, or has no positive size, returns
        // Color.TRANSPARENT instead of a color.
        if (x >= width || y >= height || sampleW <= 0 || sampleH <= 0) {
            return Color.TRANSPARENT;
        }

        x = Math.max(0, x);
        y = Math.max(0, y);

        // Clamps the size to what lies inside the bitmap. For example, width 100, x 90 and sampleW
        // 20 give 10 columns.
        sampleW = Math.min(sampleW, width - x);
        sampleH = Math.min(sampleH, height - y);

        int numPixels = sampleW * sampleH;
        // The buffer only grows, so a smaller later region reuses its first numPixels entries.
        if (pixelBuffer == null || pixelBuffer.length < numPixels) {
            pixelBuffer = new int[numPixels];
        }

        bitmap.getPixels(pixelBuffer, 0, sampleW, x, y, sampleW, sampleH);

        long sumRed = 0;
        long sumGreen = 0;
        long sumBlue = 0;

        // Only the red, green and blue bytes are summed, and alpha is ignored. Long sums keep
        // large regions from overflowing.
        for (int i = 0; i < numPixels; i++) {
            final int pixel = pixelBuffer[i];
            sumRed += (pixel >> 16) & 0xFF;
            sumGreen += (pixel >> 8) & 0xFF;
            sumBlue += pixel & 0xFF;
        }

        // Integer division truncates: a red sum of 1001 over 4 pixels gives 250. Color.rgb makes
        // the result fully opaque.
        final int avgRed = (int) (sumRed / numPixels);
        final int avgGreen = (int) (sumGreen / numPixels);
        final int avgBlue = (int) (sumBlue / numPixels);
        return Color.rgb(avgRed, avgGreen, avgBlue);
    }

    /**
     * 将颜色格式化为 #RRGGBB 字符串
     */
    public static String formatColor(int color) {
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /**
     * 手动清理像素点缓存
     */
    public final void clearBuffer() {
        pixelBuffer = null;
    }
}
