/*
 * A Picasso Transformation that redraws a bitmap into a new ARGB_8888 bitmap clipped to a rounded
 * rectangle. The corner bitmask picks which corners get the radius. The source is painted through
 * a BitmapShader along that path, over the fill colour. key() includes all three parameters, so
 * Picasso's cache keeps differently rounded results apart.
 */
package com.meituan.retail.common.android.image.mt.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.ColorInt;

import com.squareup.picasso.Transformation;

/**
 * Rounds the chosen corners of a bitmap with the given radius. Corner flags: 1 top-left,
 * 2 top-right, 4 bottom-left, 8 bottom-right. The area cut off at the corners is filled with the
 * given colour (transparent when it is 0).
 */
public final class RoundedCornersTransformation implements Transformation {
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_RIGHT = 8;

    public final int radius;
    public final int corners;
    @ColorInt
    public final int color;

    public RoundedCornersTransformation(int radius, int corners, @ColorInt int color) {
        // A negative radius becomes 0, which makes transform return the source unchanged.
        this.radius = Math.max(0, radius);
        this.corners = corners;
        this.color = color;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Nothing to round, so the source itself is returned and is not recycled, as Picasso
        // expects when no new bitmap is made.
        if (radius == 0 || corners == 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // With colour 0 the new bitmap stays transparent outside the path.
        if (color != 0) {
            canvas.drawColor(color);
        }
        float r = radius;
        // addRoundRect takes x/y radius pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. Corners 3 (TOP_LEFT|TOP_RIGHT) with radius 8 give
        // {8,8,8,8,0,0,0,0}.
        float[] radii = {
                (corners & TOP_LEFT) != 0 ? r : 0, (corners & TOP_LEFT) != 0 ? r : 0,
                (corners & TOP_RIGHT) != 0 ? r : 0, (corners & TOP_RIGHT) != 0 ? r : 0,
                (corners & BOTTOM_RIGHT) != 0 ? r : 0, (corners & BOTTOM_RIGHT) != 0 ? r : 0,
                (corners & BOTTOM_LEFT) != 0 ? r : 0, (corners & BOTTOM_LEFT) != 0 ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
        // Picasso requires the source to be recycled when a different bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "RoundedCornersTransformation(radius=" + radius + ", corners=" + corners + ", color=" + color + ")";
    }
}
