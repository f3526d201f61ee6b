/*
 * Draws a rounded border behind a LinearLayout's children, with a round notch cut into the middle
 * of the left and right edges. onSizeChanged rebuilds the border and notch paths from the view
 * size. onDraw paints the background and border into an offscreen layer, then erases the notches
 * from it.
 */
package com.meituan.android.floatlayer.views.natives;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.android.base.ui.DisplayUtils;
import com.meituan.retail.v.android.R;

public class LittleCouponLinearLayout extends LinearLayout {
    private float circleRadius;

    private float rectRadius;
    private float borderWidth;

    private int borderColor;

    private Drawable background;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private final Path clipPath = new Path();

    private final Path borderPath = new Path();

    private final Path backgroundPath = new Path();

    private final RectF bounds = new RectF();

    public LittleCouponLinearLayout(Context context) {
        this(context, null);
    }

    public LittleCouponLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LittleCouponLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Needed so that a ViewGroup without its own background gets onDraw calls.
        setWillNotDraw(false);
        readAttributes(context, attrs);
        initPaints(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        int[] attrsArray = new int[]{
                R.attr.mtfl_background,
                R.attr.mtfl_borderColor,
                R.attr.mtfl_borderWidth,
                R.attr.mtfl_circleRadius,
                R.attr.mtfl_rectRadius
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);

        // Indices are positions in attrsArray (for example, 3 is mtfl_circleRadius). The defaults
        // are a 5dp notch radius, 8dp corners and a 1dp border.
        circleRadius = ta.getDimensionPixelSize(3, DisplayUtils.dp2px(context, 5));


        rectRadius = ta.getDimensionPixelSize(4, DisplayUtils.dp2px(context, 8));
        borderWidth = ta.getDimensionPixelSize(2, DisplayUtils.dp2px(context, 1));
        borderColor = ta.getColor(1, 0xFFFFC6C1);

        background = ta.getDrawable(0);

        ta.recycle();
    }

    private void initPaints(Context context) {
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The layer confines the CLEAR fill to this view's own pixels; restoreToCount composites
        // it back.
        int saved = canvas.saveLayer(0, 0, bounds.width(), bounds.height(), null, Canvas.ALL_SAVE_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        if (background != null) {
            background.draw(canvas);
        }

        // A border width of zero skips the stroke, leaving only the drawable with the notches cut
        // out.
        if (borderWidth != 0) {
            fillPaint.setAntiAlias(true);
            fillPaint.setStrokeWidth(borderWidth);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setColor(borderColor);
            canvas.drawPath(borderPath, fillPaint);
        }
        // The clearing fill also removes the inner half of each circle's stroke, so the remaining
        // arc outlines the notch.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setXfermode(clearXfermode);

        // punch the side notches out of the layer
        canvas.drawPath(clipPath, fillPaint);
        // Cleared so that the next frame's border stroke paints rather than erases.
        fillPaint.setXfermode(null);

        canvas.restoreToCount(saved);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // circular notches centred vertically on the left and right edges
        float anchorOffset = bounds.bottom / 2;
        // A height of 40 puts both notch centres at y 20, and with a 5px radius each cuts a
        // 5px-deep semicircle into its side. A height of zero adds no notches.
        clipPath.reset();
        if (anchorOffset > 0) {
            clipPath.moveTo(0, anchorOffset);
            clipPath.addCircle(0, anchorOffset, circleRadius, Path.Direction.CW);
            // The circles are centred exactly on x 0 and x = width, so only half of each circle
            // overlaps the view.
            clipPath.addCircle(bounds.right, anchorOffset, circleRadius, Path.Direction.CW);
        }

        borderPath.reset();
        borderPath.addRoundRect(bounds, rectRadius, rectRadius, Path.Direction.CW);
        if (anchorOffset > 0) {
            borderPath.addCircle(0, anchorOffset, circleRadius, Path.Direction.CW);
            borderPath.addCircle(bounds.right, anchorOffset, circleRadius, Path.Direction.CW);
        }

        backgroundPath.reset();
        backgroundPath.moveTo(0, 0);
        backgroundPath.addRoundRect(bounds, rectRadius, rectRadius, Path.Direction.CW);
        // Sizing the drawable to the whole view makes the draw in onDraw cover it.
        if (background != null) {
            background.setBounds(
                    (int) bounds.left,
                    (int) bounds.top,
                    (int) bounds.right,
                    (int) bounds.bottom
            );
        }
    }
}
