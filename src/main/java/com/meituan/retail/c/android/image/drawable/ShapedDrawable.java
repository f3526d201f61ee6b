/*
 * Draws a bitmap clipped to a rounded rectangle, painting it through a shader whose matrix scales
 * and moves the bitmap the way the chosen ImageView scale type would. Bounds changes and
 * setScaleType rebuild the matrix and the visible rectangle. Both those rebuilds and corner
 * changes rebuild the clip path, which draw fills with the shader paint. wrap converts bitmap
 * drawables, including those inside a layer drawable, so that a loaded result can take these
 * shapes.
 */
package com.meituan.retail.c.android.image.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

/**
 * A bitmap drawn with its corners rounded (each corner its own radius, 0 square) and placed in its
 * bounds by a scale type, as an ImageView would place it.
 */
public class ShapedDrawable extends Drawable {
    private final Bitmap bitmap;
    /**
     * Anti-aliasing smooths the curved edges, and bitmap filtering smooths the scaled pixels.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * CLAMP stretches edge pixels past the bitmap; whenever both sizes are positive, updateMatrix
     * keeps drawRect inside the mapped bitmap.
     */
    private final BitmapShader shader;
    private final Matrix matrix = new Matrix();
    private final RectF drawRect = new RectF();
    private final Path path = new Path();
    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect reads them: top
     * left first, then clockwise.
     */
    private final float[] radii = new float[8];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    public ShapedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    /**
     * A bitmap drawable becomes a ShapedDrawable; each layer of a layer drawable is wrapped the same
     * way (in place); any other drawable comes back unchanged.
     */
    public static Drawable wrap(Drawable drawable) {
        // Already shaped or null drawables are returned as they are, so wrapping twice changes
        // nothing.
        if (drawable instanceof ShapedDrawable || drawable == null) {
            return drawable;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A bitmap drawable without a bitmap is kept, because the shader needs one.
            return bitmap == null ? drawable : new ShapedDrawable(bitmap);
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            // Layers are replaced inside the given drawable, which is itself returned; nested
            // layer drawables are handled by the recursive call.
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                Drawable layer = layers.getDrawable(i);
                Drawable wrapped = wrap(layer);
                if (wrapped != layer) {
                    layers.setDrawable(i, wrapped);
                }
            }
        }
        return drawable;
    }

    /** Radii of the corners, clockwise from the top left. */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Each corner gets the same x and y radius, so the corners are circular arcs.
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        updatePath();
        invalidateSelf();
    }

    public void clearRoundCorners() {
        setCornerRadii(0, 0, 0, 0);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType == null ? ImageView.ScaleType.FIT_XY : scaleType;
        updateMatrix();
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateMatrix();
    }

    private void updateMatrix() {
        Rect bounds = getBounds();
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float vw = bounds.width();
        float vh = bounds.height();
        matrix.reset();
        // These defaults remain when any size is zero: an identity mapping and the full bounds as
        // the clip.
        drawRect.set(bounds);
        if (bw > 0 && bh > 0 && vw > 0 && vh > 0) {
            switch (scaleType) {
                case CENTER: {
                    // The bitmap stays unscaled and centred. For example, bounds of 100x100 and a
                    // bitmap of 200x50 give dx -50 and dy 25, so drawRect spans 0..100 across and
                    // 25..75 down.
                    float dx = (vw - bw) / 2f;
                    float dy = (vh - bh) / 2f;
                    matrix.setTranslate(bounds.left + dx, bounds.top + dy);
                    drawRect.set(bounds.left + Math.max(dx, 0), bounds.top + Math.max(dy, 0),
                            bounds.left + Math.min(dx + bw, vw), bounds.top + Math.min(dy + bh, vh));
                    break;
                }
                case CENTER_CROP: {
                    // The larger factor covers the bounds. A 200x100 bitmap in 100x100 gives scale
                    // 1 and an x shift of -50; drawRect stays the bounds, so the overflow is cut
                    // off.
                    float scale = Math.max(vw / bw, vh / bh);
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(bounds.left + (vw - bw * scale) / 2f, bounds.top + (vh - bh * scale) / 2f);
                    break;
                }
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case CENTER_INSIDE: {
                    // The smaller factor fits the whole bitmap. A 200x100 bitmap in 100x100 gives
                    // scale 0.5 and a 100x50 image, with top 25 when centred, 0 for FIT_START and
                    // 50 for FIT_END.
                    float scale = Math.min(vw / bw, vh / bh);
                    if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                        // CENTER_INSIDE never enlarges: a 50x50 bitmap in 100x100 stays at scale 1
                        // and is centred.
                        scale = Math.min(scale, 1f);
                    }
                    float w = bw * scale;
                    float h = bh * scale;
                    float left = scaleType == ImageView.ScaleType.FIT_START ? 0
                            : scaleType == ImageView.ScaleType.FIT_END ? vw - w : (vw - w) / 2f;
                    float top = scaleType == ImageView.ScaleType.FIT_START ? 0
                            : scaleType == ImageView.ScaleType.FIT_END ? vh - h : (vh - h) / 2f;
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(bounds.left + left, bounds.top + top);
                    drawRect.set(bounds.left + left, bounds.top + top, bounds.left + left + w, bounds.top + top + h);
                    break;
                }
                default:
                    // FIT_XY and every other type stretch each axis on its own to fill the bounds.
                    matrix.setScale(vw / bw, vh / bh);
                    matrix.postTranslate(bounds.left, bounds.top);
                    break;
            }
        }
        shader.setLocalMatrix(matrix);
        // The path must follow drawRect, which was just recomputed.
        updatePath();
    }

    private void updatePath() {
        path.reset();
        path.addRoundRect(drawRect, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Rounded corners leave transparent pixels, so the drawable cannot report itself as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
