/*
 * Draws an outline behind a LinearLayout's children: a rounded border, round notches in the top
 * and bottom edges, and a dashed vertical divider just right of a chosen anchor child. Attributes
 * are read once in the constructor. onSizeChanged then measures the anchor and rebuilds the
 * border, notch and divider paths, and onDraw paints them on each frame. Drawing goes into an
 * offscreen layer so the notches can be erased without erasing what lies under the view. Without
 * an anchor that is a direct child, only the background and the rounded border are drawn.
 */
package com.meituan.android.floatlayer.views.natives;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.android.base.ui.DisplayUtils;
import com.meituan.retail.v.android.R;

public class CouponLinearLayout extends LinearLayout {
    private float circleRadius;
    private float circleOffset;

    private float maxAnchorWidth;
    private float rectRadius;
    private float borderWidth;
    private int anchorId;

    private float dashPadding;
    private float dashStrokeWidth;

    private int dashColor;
    private int borderColor;

    private Drawable background;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * CLEAR mode makes a fill erase the layer's pixels to full transparency instead of painting
     * over them.
     */
    private final PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private final Path cutoutPath = new Path();

    private final Path borderPath = new Path();

    private final Path dividerPath = new Path();

    private final Path backgroundPath = new Path();

    private final RectF bounds = new RectF();

    public CouponLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public CouponLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default when they have no background, so this is what makes
        // onDraw run.
        setWillNotDraw(false);
        readAttributes(context, attrs);
        initPaints(context);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        int[] attrsArray = new int[]{
                R.attr.mtfl_anchorId,
                R.attr.mtfl_background,
                R.attr.mtfl_borderColor,
                R.attr.mtfl_borderWidth,
                R.attr.mtfl_circleOffset,
                R.attr.mtfl_circleRadius,
                R.attr.mtfl_dashColor,
                R.attr.mtfl_dashPadding,
                R.attr.mtfl_dashStokeWidth,
                R.attr.mtfl_maxAnchorWidth,
                R.attr.mtfl_rectRadius
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);

        // Each getter index is a position in attrsArray (for example, 5 is mtfl_circleRadius).
        // Unset attributes fall back to dp defaults, to -1 for no anchor, and to Integer.MAX_VALUE
        // for no notch cap.
        circleRadius = ta.getDimensionPixelSize(5, DisplayUtils.dp2px(context, 5));
        circleOffset = ta.getDimensionPixelSize(4, 0);

        anchorId = ta.getResourceId(0, -1);

        maxAnchorWidth = ta.getDimensionPixelSize(9, Integer.MAX_VALUE);

        rectRadius = ta.getDimensionPixelSize(10, DisplayUtils.dp2px(context, 8));
        borderWidth = ta.getDimensionPixelSize(3, DisplayUtils.dp2px(context, 1));
        dashPadding = ta.getDimensionPixelSize(7, DisplayUtils.dp2px(context, 10));
        dashStrokeWidth = ta.getDimensionPixelSize(8, DisplayUtils.dp2px(context, 0.5f));

        dashColor = ta.getColor(6, 0xFFFF8989);
        borderColor = ta.getColor(2, 0xFFFFC6C1);

        background = ta.getDrawable(1);

        ta.recycle();
    }

    private void initPaints(Context context) {
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);

        dashPaint.setStyle(Paint.Style.STROKE);
        // The dash pattern draws 2dp, then leaves a 3dp gap, starting at phase 0.
        float[] dashWidth = new float[]{DisplayUtils.dp2px(context, 2), DisplayUtils.dp2px(context, 3)};
        DashPathEffect pathEffect = new DashPathEffect(dashWidth, 0);
        dashPaint.setPathEffect(pathEffect);
        dashPaint.setColor(dashColor);
        dashPaint.setStrokeWidth(dashStrokeWidth);
    }

    /**
     * Returns left padding plus the anchor's left margin plus its width, ignoring earlier
     * siblings: for example, 10 + 0 + 80 = 90. Returns -1 when no anchor id is set, the view isn't
     * found, or it isn't a direct child.
     */
    private float getAnchorOffset() {
        if (-1 == anchorId) {
            return -1;
        }
        final View anchorView = findViewById(anchorId);
        if (anchorView == null || anchorView.getParent() != this) {
            return -1;
        }
        // Measures with two zero UNSPECIFIED specs, so the width is the anchor's own wanted width,
        // independent of the layout pass.
        anchorView.measure(0, 0);
        int left = getPaddingLeft();
        LinearLayout.LayoutParams params = (LayoutParams) anchorView.getLayoutParams();
        left += params == null ? 0 : params.leftMargin;
        left += anchorView.getMeasuredWidth();
        return left;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // View runs onDraw before dispatchDraw, so everything drawn here lies beneath the
        // children.
        super.onDraw(canvas);

        // The layer is the size of the view, so the CLEAR fill below erases only within it;
        // restoreToCount composites the layer back.
        int saved = canvas.saveLayer(0, 0, bounds.width(), bounds.height(), null, Canvas.ALL_SAVE_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        if (background != null) {
            background.draw(canvas);
        }

        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(borderWidth);
        // The stroke traces the rounded rect and both circles. Clearing the circles next keeps
        // only the outer half of each circle's stroke, which outlines the notch.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(borderColor);

        canvas.drawPath(borderPath, fillPaint);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setXfermode(clearXfermode);

        // punch the notches out of the layer
        canvas.drawPath(cutoutPath, fillPaint);
        // dashPaint has no transfer mode, so the divider is painted normally after the erase.
        canvas.drawPath(dividerPath, dashPaint);

        // Resetting the mode keeps the next frame's background and border from being drawn as
        // erasures.
        fillPaint.setXfermode(null);

        canvas.restoreToCount(saved);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        float anchorOffset = getAnchorOffset();

        // dashed vertical divider to the right of the anchor view
        dividerPath.reset();
        float offsetX = 0f;
        if (anchorOffset > 0) {
            float offsetY1 = bounds.top + dashPadding;
            float offsetY2 = bounds.bottom - dashPadding;
            // The divider sits one stroke width plus one notch radius past the anchor: 90 + 1 + 5
            // = 96. An offset of -1 or 0 leaves no divider.
            offsetX = anchorOffset + dashStrokeWidth + circleRadius;
            dividerPath.moveTo(offsetX, offsetY1);
            dividerPath.lineTo(offsetX, offsetY2);
        }

        // circular notches at the top and bottom edges where the divider meets them
        cutoutPath.reset();
        // Only the notch position is capped by maxAnchorWidth; the divider keeps offsetX.
        float targetX = Math.min(offsetX, maxAnchorWidth);
        if (anchorOffset > 0) {
            cutoutPath.moveTo(targetX, 0);
            // The centres sit circleOffset outside the top and bottom edges. With the default of
            // 0, each circle is half inside the view, giving a semicircle of depth circleRadius.
            cutoutPath.addCircle(targetX, -circleOffset, circleRadius, Path.Direction.CW);
            cutoutPath.addCircle(targetX, bounds.bottom + circleOffset, circleRadius, Path.Direction.CW);
        }

        borderPath.reset();
        borderPath.addRoundRect(bounds, rectRadius, rectRadius, Path.Direction.CW);
        if (anchorOffset > 0) {
            borderPath.addCircle(targetX, -circleOffset, circleRadius, Path.Direction.CW);
            borderPath.addCircle(targetX, bounds.bottom + circleOffset, circleRadius, Path.Direction.CW);
        }

        backgroundPath.reset();
        backgroundPath.moveTo(0, 0);
        backgroundPath.addRoundRect(bounds, rectRadius, rectRadius, Path.Direction.CW);
        if (background != null) {
            // Sizing the drawable to the whole view makes the draw in onDraw fill it.
            background.setBounds(
                    (int) bounds.left,
                    (int) bounds.top,
                    (int) bounds.right,
                    (int) bounds.bottom
            );
        }
    }
}
