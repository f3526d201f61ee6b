/*
 * An image view that clips its drawing to a rounded rectangle and can stroke a border of
 * borderWidth in borderColor along the same shape. The constructor reads the four style
 * attributes, onSizeChanged keeps contentRect equal to the view bounds, and onDraw clips to
 * contentRect and draws the border inside it. setHasBorder and setRadius redraw immediately.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.retail.v.android.R;

public class PassportRoundImageView extends AppCompatImageView {

    /**
     * Path and rects are allocated once and reused on every draw.
     */
    public Path clipPath;
    public RectF contentRect;
    public RectF borderRect;

    public Paint borderPaint;
    public int borderWidth = 1;
    public int borderColor = 0xFFF0F0F0;
    public int radius = 0;
    public boolean hasBorder = true;

    public PassportRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The array order fixes the indexes used below: 0 border flag, 1 color, 2 width, 3 radius.
        final TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.passport_riv_border, R.attr.passport_riv_borderColor, R.attr.passport_riv_borderWidth, R.attr.passport_riv_radius}, 0, 0);
        borderWidth = ta.getDimensionPixelSize(2, borderWidth);
        borderColor = ta.getColor(1, borderColor);
        radius = ta.getDimensionPixelSize(3, radius);
        hasBorder = ta.getBoolean(0, hasBorder);

        // The TypedArray is returned to the system once all four values are read.
        ta.recycle();

        clipPath = new Path();
        contentRect = new RectF();
        borderRect = new RectF();
        borderPaint = new Paint();
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);

        // contentRect stays empty until the first size change, then spans from (0,0) to (w,h).
        if (w != oldWidth || h != oldHeight) {
            contentRect.left = 0;
            contentRect.top = 0;
            contentRect.bottom = h;
            contentRect.right = w;
        }

    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // Saving first lets restoreToCount drop the clip after drawing.
        int restoreCount = canvas.save();
        clipPath.reset();

        clipPath.addRoundRect(contentRect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // The image is drawn inside the rounded clip.
        super.onDraw(canvas);

        if (hasBorder) {

            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // clip. For example, width 2 on 100×100 gives a rect from 1 to 99.
            borderRect.left = contentRect.left + ((float) borderWidth) / 2;
            borderRect.top = contentRect.top + ((float) borderWidth) / 2;
            borderRect.right = contentRect.right - ((float) borderWidth) / 2;
            borderRect.bottom = contentRect.bottom - ((float) borderWidth) / 2;

            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth((float) borderWidth);
            // Uses the same radius as the clip so the border follows the clipped corners.
            canvas.drawRoundRect(borderRect, (float) radius, (float) radius, borderPaint);
        }

        canvas.restoreToCount(restoreCount);
    }

}
