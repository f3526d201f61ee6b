/*
 * Renders text as a barcode bitmap through ZXing's MultiFormatWriter. encodeQrCode calls
 * encodeMatrixBitmap with a transparent background. encodeMatrixBitmap encodes with UTF-8, a
 * one-module margin and the highest error correction, then copies the bit matrix into a pixel
 * array and from there into a bitmap.
 */
package com.meituan.android.base.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public final class QrCodeUtils {

    public static Bitmap encodeQrCode(String content, BarcodeFormat formatUtils, int w, int h) {
        return encodeMatrixBitmap(content, formatUtils, w, h, true);
    }

    public static Bitmap encodeMatrixBitmap(String content, BarcodeFormat formatUtils, int w,
            int h, boolean hasHoleView) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix = null;
        try {
            matrix = new MultiFormatWriter().encode(content, formatUtils, w, h, hints);
        } catch (WriterException e) {
        }
        // A WriterException leaves matrix null, so callers get a null bitmap rather than an
        // exception.
        if (matrix == null) {
            return null;
        }
        // The matrix size is used instead of w and h, because the writer's output size can differ
        // from the requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Pixels are stored row by row, so with width 100 the module at x 3, y 2 goes
                    // to index 203.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    // Unset modules keep the array's default 0, which is fully transparent in
                    // ARGB_8888, unless hasHoleView is false and they become opaque white.
                    if (!hasHoleView) {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
        }

        // ARGB_8888 keeps the transparent background; RGB_565 has no alpha and is used only when
        // every pixel has been set to black or white.
        Bitmap bitmap = Bitmap.createBitmap(width, height, hasHoleView ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
