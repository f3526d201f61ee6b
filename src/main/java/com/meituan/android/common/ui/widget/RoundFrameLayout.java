/*
 * A FrameLayout clipped to a rounded-rectangle outline, with an optional stroke drawn over its
 * children along the same corners. Radius, border colour and border width are set from code, and
 * each setter redraws the view.
 */
package com.meituan.android.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content is clipped to rounded corners of the given radius (pixels).
 */
public class RoundFrameLayout extends FrameLayout {
    private float radius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The provider reads the radius field on every call, so setRadius only needs
                // invalidateOutline for a new value to take effect.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // With width 0 there is no border, because dispatchDraw skips the stroke until
        // setBorderWidth gives a positive width.
        borderPaint.setStrokeWidth(0);
        setWillNotDraw(false);
    }

    /** The colour of the border drawn along the rounded outline. */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** The width of the border in pixels; 0 draws none. */
    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the border lies on top of them.
        super.dispatchDraw(canvas);
        float width = borderPaint.getStrokeWidth();
        if (width > 0) {
            // The stroke is centred on its path, so the rectangle is inset by half the width to
            // stay inside the bounds; for example, a width of 4 insets it by 2 on each side.
            float half = width / 2;
            canvas.drawRoundRect(new RectF(half, half, getWidth() - half, getHeight() - half), radius, radius, borderPaint);
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateOutline();
        invalidate();
    }

    public float getRadius() {
        return radius;
    }
}
