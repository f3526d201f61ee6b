/*
 * Paints the source through a clamped shader into a same-size ARGB rounded rectangle, squares the
 * bottom corners again for TOP, recycles the source and returns the new bitmap, while key()
 * encodes both settings so Picasso caches each configuration apart.
 */
package com.sankuai.android.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of a loaded image (all four, or only the top two) with the given radius in
 * pixels, leaving the cut-off corners transparent.
 */
public class RoundedCornersTransformation implements Transformation {

    /** Which corners are rounded. */
    public enum CornerType {
        ALL,
        TOP
    }

    private final int radius;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius) {
        this(context, radius, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, CornerType cornerType) {
        // A negative radius becomes 0, which draws square corners.
        this.radius = Math.max(0, radius);
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // A plain rectangle over the bottom strip hides the lower rounding, e.g. height 100 and
        // radius 12 fill y 88 to 100; Math.max keeps it in bounds when radius exceeds height.
        if (cornerType == CornerType.TOP) {
            // 底部两个角保持直角
            canvas.drawRect(new RectF(0, Math.max(0, height - radius), width, height), paint);
        }
        // Picasso expects the input recycled when a different bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "RoundedCornersTransformation(radius=" + radius + ", cornerType=" + cornerType + ")";
    }
}
