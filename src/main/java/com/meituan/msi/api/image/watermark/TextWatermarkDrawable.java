/*
 * Drawable that tiles one text string across its bounds in staggered rows at a fixed angle. It
 * takes its color, alpha, size and rotation from a WatermarkConfig at construction.
 * WatermarkGenerator sets it as a view background so the pattern covers the whole rendered image.
 */
package com.meituan.msi.api.image.watermark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 绘制整个倾斜的文字水印
 */
public final class TextWatermarkDrawable extends Drawable {

    public final int color;
    public final int alpha;
    public final float textSize;
    public final float rotation;
    public final String text;

    /**
     * 文案绘制画笔
     */
    public final Paint paint;

    /**
     * 构造方法
     */
    public TextWatermarkDrawable(WatermarkConfig config) {
        text = config.getText();
        color = config.getColor();
        alpha = config.getAlpha();
        textSize = config.getTextSize();
        rotation = config.getRotation();
        paint = new Paint();
    }

    @Override
    public final void draw(final Canvas canvas) {
        final int boundsWidth = getBounds().right;
        final int boundsHeight = getBounds().bottom;

        // The diagonal limits the rows so the rotated pattern still reaches the corners. For 300
        // by 400 bounds it is 500, which gives rows at y 50, 112 and on to 484, eight rows in all.
        final int mLength = (int) Math.sqrt(boundsWidth * boundsWidth + boundsHeight * boundsHeight);

        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        final float textWidth = paint.measureText(text);
        int i = 0;
        // Horizontal Spacing
        final float spaceWidth = textWidth;

        canvas.drawColor(Color.TRANSPARENT);
        // The canvas is rotated once, in degrees about its origin, and every row is drawn in that
        // rotated space.
        canvas.rotate(rotation);
        for (int positionY = mLength / 10; positionY <= mLength; positionY += mLength / 8) {
            // Each row starts one full bounds width left of the origin. The counter i alternates
            // per row, so every other row is shifted right by one text width, and the text repeats
            // every 2.5 text widths along a row.
            for (float positionX = -boundsWidth + (i++ % 2) * spaceWidth; positionX < boundsWidth; positionX = (float) (positionX + textWidth * 2.5)) {
                canvas.drawText(text, positionX, positionY, paint);
            }
        }
    }

    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
