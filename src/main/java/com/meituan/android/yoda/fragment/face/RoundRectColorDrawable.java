/*
 * A ColorDrawable that, after its normal drawing, paints a rounded rectangle over its bounds in a
 * color given as a string, using the same corner radius on both axes.
 */
package com.meituan.android.yoda.fragment.face;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

public final class RoundRectColorDrawable extends ColorDrawable {
    public final String colorValue;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded corners.
     */
    public final Paint paint = new Paint(1);
    public final int radius;

    public RoundRectColorDrawable(String color, int radius) {
        this.colorValue = color;
        this.radius = radius;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // The string is parsed on every draw; for example, "#FF8800" parses, while text
        // Color.parseColor cannot read throws IllegalArgumentException.
        this.paint.setColor(Color.parseColor(this.colorValue));
        RectF rectF = new RectF(getBounds());
        int i = this.radius;
        canvas.drawRoundRect(rectF, (float) i, (float) i, this.paint);
    }
}
