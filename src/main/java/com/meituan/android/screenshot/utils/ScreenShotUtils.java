package com.meituan.android.screenshot.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap and unit helpers of the screenshot edit screen.
 */
public final class ScreenShotUtils {

    private ScreenShotUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp2pxFloat(context, dp) + 0.5f);
    }

    public static float dp2pxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** A view intent for the uri. */
    public static Intent createIntentFromUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /** The view as it is drawn now. */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap as JPEG, its quality lowered step by step until it fits in maxKb kilobytes (or the
     * quality reaches 10).
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out;
    }

    /** The bitmap as blocks of blockSize pixels, each filled with the colour at its centre. */
    public static Bitmap createMosaicBitmap(Bitmap source, int blockSize) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mosaic);
        Paint paint = new Paint();
        for (int top = 0; top < height; top += blockSize) {
            for (int left = 0; left < width; left += blockSize) {
                int right = Math.min(left + blockSize, width);
                int bottom = Math.min(top + blockSize, height);
                paint.setColor(source.getPixel((left + right) / 2, (top + bottom) / 2));
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
        return mosaic;
    }
}
