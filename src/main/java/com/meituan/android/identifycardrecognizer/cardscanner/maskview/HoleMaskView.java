/*
 * Covers its area with maskColor except for a rounded-rectangle hole, then strokes short rounded
 * corner brackets around the hole. setHoleParams builds the hole path, the paint and the bracket
 * path from a HoleParams, and onDraw uses them. Until setHoleParams has run, these fields are null
 * and only the normal FrameLayout drawing happens. HoleParams is a chained holder for the
 * rectangle, corner radius, stroke width and mask color.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class HoleMaskView extends FrameLayout {
    public Path borderPath;
    public Paint paint;
    public int maskColor;
    public Path holePath;

    public HoleMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call the mask and brackets would never
        // be drawn.
        setWillNotDraw(false);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (holePath != null && borderPath != null && paint != null) {
            canvas.save();
            // DIFFERENCE clipping removes the hole from the drawable area, so drawColor paints
            // only outside it; restore drops the clip before the border is stroked.
            canvas.clipPath(holePath, Region.Op.DIFFERENCE);
            canvas.drawColor(maskColor);
            canvas.restore();
            canvas.drawPath(borderPath, paint);
        }

    }

    /**
     * The arcTo overload with separate float bounds needs API 21. params.rect must be non-null
     * because its edges are read. Paths and paint are reused and reset on each call.
     */
    @RequiresApi(
            api = 21
    )
    public void setHoleParams(HoleParams params) {
        RectF rect = params.rect;
        float radius = params.radius;
        int strokeWidth = params.strokeWidth;
        int strokeColor = params.strokeColor;
        maskColor = params.maskColor;
        if (this.holePath == null) {
            this.holePath = new Path();
        }

        holePath.reset();

        holePath.addRoundRect(rect, radius, radius, Path.Direction.CW);


        if (this.paint == null) {
            this.paint = new Paint(1);
        }

        paint.setColor(strokeColor);

        paint.setStyle(Paint.Style.STROKE);

        paint.setAntiAlias(true);

        paint.setStrokeWidth(strokeWidth);

        if (this.borderPath == null) {
            this.borderPath = new Path();
        }

        // Edges move inward by half the stroke width, using an integer shift so a width of 5 gives
        // 2, to keep the stroke inside the hole rectangle.
        float left = rect.left + (float) (strokeWidth >> 1);
        float top = rect.top + (float) (strokeWidth >> 1);
        float right = rect.right - (float) (strokeWidth >> 1);
        float bottom = rect.bottom - (float) (strokeWidth >> 1);
        this.borderPath.reset();
        float d = radius * 2.0f;
        // 四个角各画一段带圆角的短边框
        borderPath.moveTo(left, top + radius + 10.0f);
        borderPath.lineTo(left, top + radius);
        // forceMoveTo true starts each arc as a new contour, but the arc begins exactly where the
        // previous line ended, so no gap shows.
        borderPath.arcTo(left, top, left + d, +top + d, 180.0F, 90.0F, true);
        borderPath.lineTo(left + radius + 10.0f, top);
        borderPath.moveTo(right - radius - 10.0f, top);
        borderPath.lineTo(right - radius, top);
        borderPath.arcTo(right - d, top, right, +top + d, 270.0F, 90.0F, true);
        borderPath.lineTo(right, top + radius + 10.0f);
        borderPath.moveTo(right, bottom - radius - 10.0f);
        borderPath.lineTo(right, bottom - radius);
        borderPath.arcTo(right - d, bottom - d, right, bottom, 0.0F, 90.0F, true);
        borderPath.lineTo(right - radius - 10.0f, bottom);
        borderPath.moveTo(left + radius + 10.0f, bottom);
        borderPath.lineTo(left + radius, bottom);
        borderPath.arcTo(left, bottom - d, left + d, bottom, 90.0F, 90.0F, true);
        borderPath.lineTo(left, bottom - radius - 10.0f);
    }

    public static final class HoleParams {
        public int maskColor;
        public float radius;
        public int strokeWidth;
        public RectF rect;
        public int strokeColor;

        public final HoleParams setRect(RectF rect) {
            this.rect = rect;
            return this;
        }

        public final HoleParams setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public final HoleParams setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public final HoleParams setNoStroke() {
            strokeColor = -1;
            return this;
        }

        public final HoleParams setMaskColor(int maskColor) {
            this.maskColor = maskColor;
            return this;
        }
    }
}
