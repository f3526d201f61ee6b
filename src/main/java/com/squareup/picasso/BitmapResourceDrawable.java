/*
 * Draws one bitmap stretched into the drawable's bounds through a single paint, so alpha and
 * colour-filter changes take effect at the next draw. The animation members satisfy the
 * frame-drawable contract without doing anything: it reports itself as decoded and not running.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;

/** A still image delivered as a resource: draws its bitmap into its bounds; it has no animation. */
public class BitmapResourceDrawable extends BitmapFrameDrawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public BitmapResourceDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A recycled bitmap cannot be drawn, so the area is left empty instead.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The null source rectangle takes the whole bitmap, which is stretched to the bounds
            // without keeping its aspect ratio.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means the drawable has no intrinsic size.
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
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
        // Opaque only when the bitmap has no alpha channel and the paint is fully opaque; after
        // setAlpha(128) it reports translucent.
        return bitmap != null && !bitmap.hasAlpha() && paint.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    /**
     * A still image has no frames to loop, so the count is ignored.
     */
    @Override
    public void setLoopCount(int loopCount) {
    }

    @Override
    public boolean isDecoded() {
        return true;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
