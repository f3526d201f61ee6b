/*
 * Draws one icon-font glyph string centred in the drawable's bounds, with a text size of half the
 * bounds height. The colour, alpha and colour filter set on the drawable all go to a single shared
 * paint.
 */
package com.sankuai.meituan.cipiconfont.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** An icon drawn from the icon font: the icon's text, centred, half as tall as the bounds, in the icon colour. */
public class IconFontDrawable extends Drawable {
    private final String icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconFontDrawable(Context context, String icon) {
        // A null icon becomes an empty string, so draw() always has text to pass to drawText.
        this.icon = icon == null ? "" : icon;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIconColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The size is recomputed on every draw, so it follows any bounds change. For example,
        // 100px tall bounds give a 50px glyph.
        paint.setTextSize(bounds.height() / 2f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down to centre the glyph. For example, ascent -40 and descent 10 put the
        // baseline 15px below the centre.
        canvas.drawText(icon, bounds.exactCenterX(), bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
