/*
 * Scales an image file down so its longer side is at most MAX_SIDE (1280) pixels and writes it as
 * a QUALITY 80 JPEG into the cache subdirectory "identifycard_compress". compress calls
 * listener.start on the caller's thread, runs compressTo on a new thread and posts success or
 * onError to the main looper. compressTo first reads only the image size, then decodes with a
 * power-of-two sample size and scales the result to the exact limit.
 */
package com.meituan.android.identifycardrecognizer.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales an image down to at most MAX_SIDE pixels on its longer side and writes it as a JPEG in
 * the cache dir, off the main thread; the listener is called back on the main thread.
 */
public final class ImageCompressor {
    public static final int MAX_SIDE = 1280;
    public static final int QUALITY = 80;

    private ImageCompressor() {
    }

    public static void compress(Context context, String path, CompressListener listener) {
        File dir = new File(context.getCacheDir(), "identifycard_compress");
        Handler main = new Handler(Looper.getMainLooper());
        // start is called synchronously, before the worker thread exists, so it always comes
        // before success or onError.
        listener.start();
        new Thread(() -> {
            try {
                String result = compressTo(path, dir);
                main.post(() -> listener.success(result));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }, "identifycard-compress").start();
    }

    public static String compressTo(String path, File dir) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the dimensions without allocating pixels; outWidth or outHeight of zero or
        // less means the file could not be read as an image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles while halving again would still leave at least MAX_SIDE; e.g. a
        // 4000x3000 image gets 2 (4000/4=1000 is below 1280), so it decodes at about 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            // Both sides use the same ratio, clamped to at least 1; continuing the example,
            // 2000x1500 becomes 1280x960.
            int width = Math.max(1, Math.round(bitmap.getWidth() * (float) MAX_SIDE / longer));
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) MAX_SIDE / longer));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap can hand back the same bitmap, and recycling it then would
            // destroy the image still to be written.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The timestamp prefix keeps repeated compressions of one source apart; ".jpg" follows the
        // full source name, so "a.png" becomes "<millis>_a.png.jpg".
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
