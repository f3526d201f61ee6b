/*
 * A FrameLayout that can draw itself and its children inside a rounded rectangle with separate
 * radii per corner, given in dp. Rounding stays off until setCornerRadii or setRadius is called.
 * After that, both draw and dispatchDraw clip the canvas to the rounded path on API 28 and above.
 * On older versions they instead draw into an offscreen layer and mask it with a DST_IN paint.
 * onSizeChanged keeps bounds equal to the view's size, and buildRoundRectPath rebuilds one reused
 * Path from it on each draw.
 */
package com.dianping.live.live.livefloat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dianping.util.DimensionUtils;

public class MLiveRoundedView extends FrameLayout {
    /**
     * Created on the first setCornerRadii call and given the same radii converted to pixels.
     */
    protected GradientDrawable cornerDrawable;
    private Paint maskPaint;
    private Path clipPath;
    /**
     * Full view rectangle in pixels, set only in onSizeChanged; before the first size change it is
     * empty, so the path covers nothing.
     */
    private RectF bounds;

    /**
     * Turned on by setCornerRadii; nothing in this class turns it off again.
     */
    protected boolean roundingEnabled = false;
    /**
     * Radii are kept in dp and converted to pixels each time the path is built.
     */
    protected float topLeftRadius = 0;
    protected float topRightRadius = 0;
    protected float bottomRightRadius = 0;
    protected float bottomLeftRadius = 0;

    public MLiveRoundedView(@NonNull Context context) {
        super(context);
        initDrawingObjects();
    }

    public MLiveRoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawingObjects();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Exceptions thrown while drawing the children are caught here and not rethrown.
        try {
            if (roundingEnabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    dispatchDrawClipped(canvas);
                } else {
                    dispatchDrawMasked(canvas);
                }
            } else {
                super.dispatchDraw(canvas);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each branch of the helpers calls super.draw itself, so the lint check for a missing super
     * call is silenced.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            drawClipped(canvas);
        } else {
            drawMasked(canvas);
        }
    }

    private void dispatchDrawMasked(Canvas canvas) {
        // The layer isolates the view's pixels. The DST_IN path then keeps only the pixels inside
        // the rounded shape, and restore composites the result. Without the layer, the mask would
        // also erase what the parent had already drawn beneath.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(buildRoundRectPath(), maskPaint);
        canvas.restore();
    }

    private void dispatchDrawClipped(Canvas canvas) {
        // save and restore keep the clip from leaking into the parent's later drawing.
        canvas.save();
        canvas.clipPath(buildRoundRectPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private void drawMasked(Canvas canvas) {
        if (roundingEnabled) {
            canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.drawPath(buildRoundRectPath(), maskPaint);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    private void drawClipped(Canvas canvas) {
        if (roundingEnabled) {
            canvas.save();
            canvas.clipPath(buildRoundRectPath());
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Resets the shared path, then adds the rectangle with eight radii: an x and y pair per
     * corner, clockwise from the top left. Both values of each pair are equal, so corners are
     * circular arcs. For example, setRadius(8) on a screen where dpToPx gives 24 rounds all four
     * corners by 24 px.
     */
    private Path buildRoundRectPath() {
        clipPath.reset();

        clipPath.addRoundRect(bounds,
                new float[]{
                        DimensionUtils.dpToPx(getContext(), topLeftRadius),
                        DimensionUtils.dpToPx(getContext(), topLeftRadius),
                        DimensionUtils.dpToPx(getContext(), topRightRadius),
                        DimensionUtils.dpToPx(getContext(), topRightRadius),
                        DimensionUtils.dpToPx(getContext(), bottomRightRadius),
                        DimensionUtils.dpToPx(getContext(), bottomRightRadius),
                        DimensionUtils.dpToPx(getContext(), bottomLeftRadius),
                        DimensionUtils.dpToPx(getContext(), bottomLeftRadius)
                }, Path.Direction.CW);

        return clipPath;
    }

    private void initDrawingObjects() {
        // Create objects for round rect clipping
        clipPath = new Path();
        // Anti-aliasing softens the mask's curved edges; DST_IN keeps the destination only where
        // this paint draws.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Stores the dp radii, enables rounding and calls postInvalidate, which schedules a redraw
     * even when called off the UI thread.
     */
    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        if (cornerDrawable == null) {
            cornerDrawable = new GradientDrawable();
        }

        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;

        float[] cornerRadii = {
                DimensionUtils.dpToPx(getContext(), topLeftRadius),
                DimensionUtils.dpToPx(getContext(), topLeftRadius),
                DimensionUtils.dpToPx(getContext(), topRightRadius),
                DimensionUtils.dpToPx(getContext(), topRightRadius),
                DimensionUtils.dpToPx(getContext(), bottomRightRadius),
                DimensionUtils.dpToPx(getContext(), bottomRightRadius),
                DimensionUtils.dpToPx(getContext(), bottomLeftRadius),
                DimensionUtils.dpToPx(getContext(), bottomLeftRadius)
        };

        cornerDrawable.setCornerRadii(cornerRadii);

        roundingEnabled = true;
        postInvalidate();
    }

    /**
     * Uses one radius for all four corners.
     */
    public void setRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 300 by 200 view, bounds becomes (0, 0, 300, 200), which the next built path
        // follows.
        bounds.set(0, 0, w, h);
    }
}
