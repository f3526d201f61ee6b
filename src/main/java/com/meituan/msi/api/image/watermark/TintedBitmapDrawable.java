/*
 * BitmapDrawable that paints its bitmap and then fills the canvas with tintColor on top, so a
 * translucent tint lets the image show through.
 */
package com.meituan.msi.api.image.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * 在位图上叠加一层颜色蒙版
 */
public final class TintedBitmapDrawable extends BitmapDrawable {

    public final int tintColor;

    public TintedBitmapDrawable(final Bitmap pBitmap, final int pTintColor) {
        super(pBitmap);
        this.tintColor = pTintColor;
    }

    @Override
    public final void draw(final Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(tintColor);
    }
}
