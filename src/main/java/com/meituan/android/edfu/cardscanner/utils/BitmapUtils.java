/*
 * Converts between Android bitmaps and JPEG data: it encodes a bitmap to an in-memory JPEG byte
 * array, decodes a stream with downsampling so the result stays near a pixel budget, and writes a
 * bitmap to a file as full-quality JPEG. The three static methods are independent and share no
 * state.
 */
package com.meituan.android.edfu.cardscanner.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

    /**
     * Quality goes straight to Bitmap.compress, which takes 0 to 100, and the whole JPEG is
     * buffered in memory before it is returned.
     */
    public static byte[] toJpegBytes(Bitmap bitmap, int quality) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        byte[] result = outputStream.toByteArray();
        outputStream.close();
        return result;
    }

    public static Bitmap decodeSampled(InputStream inputStream, int targetPixelCount) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        // The bounds-only pass reads from the stream, so the mark lets reset() rewind it for the
        // real decode below.
        bufferedInputStream.mark(bufferedInputStream.available());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(bufferedInputStream, null, options);
        bufferedInputStream.reset();
        int width = options.outWidth;
        int height = options.outHeight;
        // Non-positive bounds mean the first pass could not read an image header, so the stream is
        // closed and null is returned.
        if (width <= 0 || height <= 0) {
            bufferedInputStream.close();
            return null;
        }
        float sampleSize = 1.0f;
        int pixelCount = width * height;
        // Example: a 4000x3000 image (12,000,000 pixels) with a 1,000,000 target gives 12, and its
        // square root 3.46 is truncated to an inSampleSize of 3. An image within the budget keeps
        // a size of 1.
        if (pixelCount > targetPixelCount) {
            // 整数相除后再开方
            sampleSize = (float) Math.sqrt(pixelCount / targetPixelCount);
        }
        if (sampleSize <= 0.0f) {
            sampleSize = 1.0f;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = (int) sampleSize;
        options2.inDither = true;
        options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decodeStream = BitmapFactory.decodeStream(bufferedInputStream, null, options2);
        DebugLogger2.logDebug("EdfuCardScanner_", "a", "originalWidth: " + width + "," + height + " inSampleSize: " + sampleSize + " bitmap w: " + decodeStream.getWidth() + " h: " + decodeStream.getHeight());
        bufferedInputStream.close();
        return decodeStream;
    }

    public static void saveJpeg(Bitmap bitmap, String fileName) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
    }
}
