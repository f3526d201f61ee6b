package com.squareup.picasso.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Fits a bitmap to an output size with a Matrix: stretched ({@link #fitXy}), scaled to fit inside
 * ({@link #fitCenter}), cropped to fill ({@link #centerCrop}) or shrunk only ({@link #centerInside}). A size of zero or less
 * keeps the bitmap; a new bitmap replaces (and recycles) the source.
 */
public final class BitmapScaling {
    private BitmapScaling() {
    }

    /** Stretches the bitmap to exactly width x height. */
    public static Bitmap fitXy(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0) {
            return source;
        }
        return draw(source, width, height, width / (float) source.getWidth(), height / (float) source.getHeight(), 0, 0);
    }

    /** Scales the bitmap up or down to fit inside width x height, keeping its aspect ratio. */
    public static Bitmap fitCenter(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0) {
            return source;
        }
        float scale = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
        int outWidth = Math.max(1, Math.round(source.getWidth() * scale));
        int outHeight = Math.max(1, Math.round(source.getHeight() * scale));
        return draw(source, outWidth, outHeight, scale, scale, 0, 0);
    }

    /** Scales the bitmap to fill width x height and crops what sticks out, centred. */
    public static Bitmap centerCrop(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0) {
            return source;
        }
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        float dx = (width - source.getWidth() * scale) / 2f;
        float dy = (height - source.getHeight() * scale) / 2f;
        return draw(source, width, height, scale, scale, dx, dy);
    }

    /** Like {@link #fitCenter}, but a bitmap that already fits is kept as it is. */
    public static Bitmap centerInside(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0 || (source.getWidth() <= width && source.getHeight() <= height)) {
            return source;
        }
        return fitCenter(source, width, height);
    }

    private static Bitmap draw(Bitmap source, int width, int height, float scaleX, float scaleY, float dx, float dy) {
        if (width == source.getWidth() && height == source.getHeight() && dx == 0 && dy == 0) {
            return source;
        }
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap out = Bitmap.createBitmap(width, height, config);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(dx, dy);
        new Canvas(out).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        source.recycle();
        return out;
    }
}
