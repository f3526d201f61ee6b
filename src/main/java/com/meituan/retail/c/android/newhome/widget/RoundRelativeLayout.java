/*
 * Rounds the corners of a relative layout. It draws the children into an offscreen layer, erases
 * each corner region that lies outside a quarter circle, then optionally draws an outline stroke
 * on top. The constructor reads radii, stroke width and colors from styled attributes and builds
 * the two paints once; dispatchDraw uses them on every frame. Radii and stroke width are in
 * pixels, and a radius of zero or less leaves that corner square.
 */
package com.meituan.retail.c.android.newhome.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dianping.widget.view.NovaRelativeLayout;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RoundRelativeLayout extends NovaRelativeLayout {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Paint for the corner shapes. Its CLEAR transfer mode makes every covered pixel transparent,
     * whatever the paint's color.
     */
    private Paint fillPaint;
    private int radiusColor;
    /**
     * Per-corner radii in pixels. They are used both for the erased corners and for the outline's
     * rounded rectangle, so the two line up.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    /**
     * Outline stroke width in pixels; zero or less skips drawBound entirely.
     */
    private float boundWidth;
    private int boundColor;
    private Paint strokePaint;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with defStyle 0, so all setup happens there.
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "54972823f0c5380f0d95db6c2eed6a16", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "54972823f0c5380f0d95db6c2eed6a16", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // When PatchProxy accepts this call, accessDispatch handles it and the constructor returns
        // before the defaults and paints below are set, leaving both paints null.
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, quickRedirect, false, "7052bea36302f6cf4005a236d4fdd09e", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, quickRedirect, false, "7052bea36302f6cf4005a236d4fdd09e", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // These defaults survive only when attrs is null. When attrs is present every value is
        // read again below, and an unset corner falls back to the shared radius attribute, which
        // is itself 0 when unset. So radius alone at 10px gives all four corners 10px, while
        // adding topLeftRadius at 4px gives 4, 10, 10, 10.
        this.topLeftRadius = 20.0f;
        this.topRightRadius = 20.0f;
        this.bottomLeftRadius = 20.0f;
        this.bottomRightRadius = 20.0f;
        this.boundWidth = 0.0f;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, NewHomeResources.styleable.RoundRelativeLayout);
            float radius = a.getDimension(NewHomeResources.styleable.RoundRelativeLayout_radius, 0.0f);
            this.topLeftRadius = a.getDimension(NewHomeResources.styleable.RoundRelativeLayout_topLeftRadius, radius);
            this.topRightRadius = a.getDimension(NewHomeResources.styleable.RoundRelativeLayout_topRightRadius, radius);
            this.bottomLeftRadius = a.getDimension(NewHomeResources.styleable.RoundRelativeLayout_bottomLeftRadius, radius);
            this.bottomRightRadius = a.getDimension(NewHomeResources.styleable.RoundRelativeLayout_bottomRightRadius, radius);
            this.boundWidth = a.getDimension(NewHomeResources.styleable.RoundRelativeLayout_boundWidth, 0.0f);
            this.boundColor = a.getColor(NewHomeResources.styleable.RoundRelativeLayout_boundColor, 0);
            this.radiusColor = a.getColor(NewHomeResources.styleable.RoundRelativeLayout_radiusColor, -1);
            a.recycle();
        }
        // initPaints must follow the attribute reads, because it copies radiusColor, boundColor
        // and boundWidth into the paints.
        initPaints();
    }

    private void initPaints() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "17067dfa7e1f7a47b9ff719440a3ea21", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "17067dfa7e1f7a47b9ff719440a3ea21", new Class[0], Void.TYPE);
            return;
        }
        // A radiusColor of 0 is replaced with -1 before it becomes the fill paint's color.
        if (this.radiusColor == 0) {
            this.radiusColor = -1;
        }
        if (this.boundColor == 0) {
            this.boundColor = 0;
        }
        // Clears the corner areas outside the rounded outline.
        this.fillPaint = new Paint();
        this.fillPaint.setColor(this.radiusColor);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.fillPaint.setStyle(Paint.Style.FILL);
        // A boundColor left at 0 is a fully transparent ARGB value, so a positive boundWidth with
        // no bound color draws no visible outline.
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(this.boundColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.boundWidth);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // When a patch is dispatched, this body returns before saveLayer, so none of the drawing
        // below, including the children, happens here.
        if (PatchProxy.isSupport(new Object[]{canvas}, this, quickRedirect, false, "006361bd47cdc2c9b8240dc8395c31d7", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, quickRedirect, false, "006361bd47cdc2c9b8240dc8395c31d7", new Class[]{Canvas.class}, Void.TYPE);
            return;
        }
        // The children and the corner erasing go into an offscreen layer the size of the canvas.
        // That way the CLEAR paint erases only this layer's pixels, and once restoreToCount
        // composites the layer, the erased corners show whatever lies behind the view.
        int saveCount = canvas.saveLayer(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), null, 31);
        // Order matters: the children are drawn first so the corner erasing removes their content
        // at the corners, and the outline is drawn last so the erasing cannot cut into it.
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        drawBound(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void drawBound(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, quickRedirect, false, "56b1adab459eb6b43444f55f3ea046fc", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, quickRedirect, false, "56b1adab459eb6b43444f55f3ea046fc", new Class[]{Canvas.class}, Void.TYPE);
        } else if (!(this.boundWidth <= 0.0f)) {
            Path path = new Path();
            int width = getWidth();
            int height = getHeight();
            // addRoundRect reads these as x,y radius pairs for top-left, top-right, bottom-right
            // and bottom-left, in that order. Both values in each pair are equal, so every corner
            // is circular.
            float[] radii = new float[]{this.topLeftRadius, this.topLeftRadius, this.topRightRadius, this.topRightRadius, this.bottomRightRadius, this.bottomRightRadius, this.bottomLeftRadius, this.bottomLeftRadius};
            // The stroke is centered on its path, so the rectangle is inset by half the width to
            // keep the whole stroke inside the view: boundWidth 4 on a 100 by 50 view gives (2, 2,
            // 98, 48).
            RectF rect = new RectF(this.boundWidth / 2.0f, this.boundWidth / 2.0f, ((float) width) - (this.boundWidth / 2.0f), ((float) height) - (this.boundWidth / 2.0f));
            path.addRoundRect(rect, radii, Path.Direction.CCW);
            canvas.drawPath(path, this.strokePaint);
        }
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, quickRedirect, false, "5971ed60d53d3d1eb43340ad62cd26c2", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, quickRedirect, false, "5971ed60d53d3d1eb43340ad62cd26c2", new Class[]{Canvas.class}, Void.TYPE);
        } else if (this.topLeftRadius > 0.0f) {
            Path path = new Path();
            // The path traces the r by r corner square from (0, r) up to the origin and across to
            // (r, 0). arcTo then follows the circle of diameter 2r from -90 degrees, its top
            // point, sweeping -90 to 180 degrees, its left point. Closing the path gives the
            // square minus the quarter disc, which is the area cleared. With r at 20, that is the
            // part of the 20 by 20 square lying outside the circle centered at (20, 20).
            path.moveTo(0.0f, this.topLeftRadius);
            path.lineTo(0.0f, 0.0f);
            path.lineTo(this.topLeftRadius, 0.0f);
            path.arcTo(new RectF(0.0f, 0.0f, this.topLeftRadius * 2.0f, this.topLeftRadius * 2.0f), -90.0f, -90.0f);
            path.close();
            canvas.drawPath(path, this.fillPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, quickRedirect, false, "034ca5fb49e7a97190f4b48121d96bea", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, quickRedirect, false, "034ca5fb49e7a97190f4b48121d96bea", new Class[]{Canvas.class}, Void.TYPE);
        } else if (this.topRightRadius > 0.0f) {
            // Width is read on every draw, so the corners follow the current layout size.
            int width = getWidth();
            Path path = new Path();
            // The same shape mirrored to x = width: the arc starts at 0 degrees, the point (width,
            // r), and sweeps back to -90 degrees, the point (width - r, 0).
            path.moveTo(((float) width) - this.topRightRadius, 0.0f);
            path.lineTo((float) width, 0.0f);
            path.lineTo((float) width, this.topRightRadius);
            path.arcTo(new RectF(((float) width) - (this.topRightRadius * 2.0f), 0.0f, (float) width, this.topRightRadius * 2.0f), 0.0f, -90.0f);
            path.close();
            canvas.drawPath(path, this.fillPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, quickRedirect, false, "d17f24567f0bb57ac94171fdd3dd7139", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, quickRedirect, false, "d17f24567f0bb57ac94171fdd3dd7139", new Class[]{Canvas.class}, Void.TYPE);
        } else if (this.bottomLeftRadius > 0.0f) {
            int height = getHeight();
            Path path = new Path();
            // Mirrored to y = height: the arc starts at 90 degrees, the bottom point (r, height),
            // and sweeps to 180 degrees, the left point (0, height - r).
            path.moveTo(0.0f, ((float) height) - this.bottomLeftRadius);
            path.lineTo(0.0f, (float) height);
            path.lineTo(this.bottomLeftRadius, (float) height);
            path.arcTo(new RectF(0.0f, ((float) height) - (this.bottomLeftRadius * 2.0f), this.bottomLeftRadius * 2.0f, (float) height), 90.0f, 90.0f);
            path.close();
            canvas.drawPath(path, this.fillPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, quickRedirect, false, "3a5b4d85b20e532d317e0cef24dded67", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, quickRedirect, false, "3a5b4d85b20e532d317e0cef24dded67", new Class[]{Canvas.class}, Void.TYPE);
        } else if (this.bottomRightRadius > 0.0f) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(((float) width) - this.bottomRightRadius, (float) height);
            path.lineTo((float) width, (float) height);
            path.lineTo((float) width, ((float) height) - this.bottomRightRadius);
            // The arc starts at 0 degrees, the point (width, height - r), and sweeps to 90
            // degrees, the point (width - r, height), closing the region outside the bottom-right
            // quarter circle.
            path.arcTo(new RectF(((float) width) - (this.bottomRightRadius * 2.0f), ((float) height) - (this.bottomRightRadius * 2.0f), (float) width, (float) height), 0.0f, 90.0f);
            path.close();
            canvas.drawPath(path, this.fillPaint);
        }
    }
}
