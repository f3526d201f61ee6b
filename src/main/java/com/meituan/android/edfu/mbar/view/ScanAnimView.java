/*
 * Draws the scanner viewfinder overlay: a mask around a framing rectangle, a thin white border,
 * corner brackets, and a scan-line drawable. getFramingRect computes the rectangle from the
 * display size unless setRect supplied one, and caches it. The first onDraw starts an endlessly
 * repeating ValueAnimator and hands it a ScanLineUpdateListener built with the frame. Each draw
 * places the scan line at scanOffset below the frame top. stopAnimation discards the animator so
 * that the next onDraw starts a fresh one.
 */
package com.meituan.android.edfu.mbar.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.meituan.retail.v.android.R;

public final class ScanAnimView extends View {
    public ValueAnimator animator;
    /**
     * True once onDraw has started the animator; stopAnimation resets it so the next draw builds a
     * new one.
     */
    public boolean animating;
    public int cornerThickness;
    public int cornerLength;
    public int strokeWidth;
    /**
     * Cached frame in view pixels; it is null until getFramingRect computes it or setRect supplies
     * it.
     */
    public Rect framingRect;
    public final int maskColor;
    public int scanLineHeight;
    public int scanLinePadding;
    /**
     * Distance of the scan line's centre below the frame top, read by onDraw.
     */
    public int scanOffset;
    public Rect scanRect;
    public Drawable scannerLine;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. The same paint is recoloured for mask, border and corners
     * on every draw.
     */
    public final Paint maskPaint = new Paint(1);

    public ScanAnimView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Resources resources = getResources();
        this.maskColor = resources.getColor(R.color.mbar_viewfinder_mask);
        this.scannerLine = resources.getDrawable(R.drawable.mbar_scanner_line);
        this.scanRect = new Rect();
        // Sizes are converted from dp once, at construction; at density 2.0 the 5 dp line becomes
        // 10 px and the 17 dp corner 34 px.
        this.scanLineHeight = dpToPx(5);
        this.scanLinePadding = dpToPx(6);
        this.cornerThickness = dpToPx(4);
        this.cornerLength = dpToPx(17);
        this.strokeWidth = dpToPx(1);
    }

    public final int dpToPx(int dp) {
        // The cast truncates toward zero, so 1 dp at density 1.5 becomes 1 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public final void redraw() {
        invalidate();
    }

    /**
     * Does nothing when there is no animator. Otherwise it stops the animator, drops the reference
     * and clears animating, so the following onDraw starts over.
     */
    public final void stopAnimation() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator == null) {
            return;
        }
        valueAnimator.cancel();
        this.animator.end();
        this.animator = null;
        this.animating = false;
    }

    public Rect getFramingRect() {
        int frameWidth;
        if (this.framingRect == null) {
            Point displaySize = new Point();
            ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getSize(displaySize);
            // Display size with the axes swapped
            Point screenSize = new Point();
            int displayHeight = displaySize.y;
            int displayWidth = displaySize.x;
            // The axes are swapped here: screenSize.x holds the display height and screenSize.y
            // the display width.
            screenSize.x = displayHeight;
            screenSize.y = displayWidth;
            // Example for a 1080 x 2340 display: widthLimit = 1080*5/8 = 675, and heightLimit =
            // 2340*5/8 = 1462, capped to 675. That gives frameWidth 675, frameHeight 640, left
            // (1080-675)/2 = 202 and top (2340-640)/2 - 45 = 805.
            int widthLimit = (screenSize.y * 5) / 8;
            if (widthLimit < 240) {
                widthLimit = 240;
            } else if (widthLimit > 1200) {
                widthLimit = 1200;
            }
            // A heightLimit below 240 is replaced by 240 in the min, and one above 675 is capped,
            // so frameWidth always falls between 240 and 675.
            int heightLimit = (screenSize.x * 5) / 8;
            if (heightLimit >= 240) {
                if (heightLimit > 675) {
                    heightLimit = 675;
                }
                frameWidth = Math.min(widthLimit, heightLimit);
            } else {
                frameWidth = Math.min(widthLimit, 240);
            }
            // The frame is 35 px shorter than it is wide.
            int reducedHeight = frameWidth - 35;
            int frameHeight = reducedHeight <= 0 ? frameWidth : reducedHeight;
            int left = (screenSize.y - frameWidth) / 2;
            // The frame sits 45 px above the vertical centre, falling back to exact centring when
            // that would put its top at zero or above the screen.
            int top = ((screenSize.x - frameHeight) / 2) - 45;
            if (top <= 0) {
                top = (screenSize.x - frameHeight) / 2;
            }
            this.framingRect = new Rect(left, top, frameWidth + left, frameHeight + top);
        }
        return this.framingRect;
    }

    @Override // android.view.View
    @SuppressLint({"DrawAllocation"})
    public final void onDraw(Canvas canvas) {
        Rect framingRect = getFramingRect();
        if (framingRect == null) {
            return;
        }
        if (!this.animating) {
            // The animation runs from 0 to the frame height over 4 s. It repeats forever (-1 is
            // INFINITE) and restarts from 0 on each cycle (1 is RESTART).
            ValueAnimator ofInt = ValueAnimator.ofInt(0, framingRect.bottom - framingRect.top);
            this.animator = ofInt;
            ofInt.setDuration(4000L);
            this.animator.setRepeatCount(-1);
            this.animator.setRepeatMode(1);
            this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
            this.animator.addUpdateListener(new ScanLineUpdateListener(this, framingRect));
            this.animator.start();
            this.animating = true;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        this.maskPaint.setColor(this.maskColor);
        float fullWidth = width;
        // Four strips mask everything outside the frame: full-width strips above and below, and
        // side strips between them. The +1 makes the right and bottom strips begin one pixel past
        // the frame's edge.
        canvas.drawRect(0.0f, 0.0f, fullWidth, framingRect.top, this.maskPaint);
        canvas.drawRect(0.0f, framingRect.top, framingRect.left, framingRect.bottom + 1, this.maskPaint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, fullWidth, framingRect.bottom + 1, this.maskPaint);
        canvas.drawRect(0.0f, framingRect.bottom + 1, fullWidth, height, this.maskPaint);
        // -1 is opaque white as an ARGB int. The four border bars sit strokeWidth thick just
        // outside each side of the frame.
        this.maskPaint.setColor(-1);
        canvas.drawRect(framingRect.left - this.strokeWidth, framingRect.top - this.strokeWidth, framingRect.left, this.strokeWidth + framingRect.bottom, this.maskPaint);
        canvas.drawRect(framingRect.left - this.strokeWidth, framingRect.top - this.strokeWidth, framingRect.right + this.strokeWidth, framingRect.top, this.maskPaint);
        canvas.drawRect(framingRect.right, framingRect.top - this.strokeWidth, framingRect.right + this.strokeWidth, framingRect.bottom + this.strokeWidth, this.maskPaint);
        canvas.drawRect(framingRect.left - this.strokeWidth, framingRect.bottom, this.strokeWidth + framingRect.right, framingRect.bottom + this.strokeWidth, this.maskPaint);
        // Each corner bracket is two bars, cornerLength long and cornerThickness thick, drawn
        // inside the frame from its corner.
        this.maskPaint.setColor(getResources().getColor(R.color.mbar_corner));
        canvas.drawRect(framingRect.left, framingRect.top, framingRect.left + this.cornerLength, framingRect.top + this.cornerThickness, this.maskPaint);
        canvas.drawRect(framingRect.left, framingRect.top, framingRect.left + this.cornerThickness, framingRect.top + this.cornerLength, this.maskPaint);
        canvas.drawRect(framingRect.right - this.cornerLength, framingRect.top, framingRect.right, framingRect.top + this.cornerThickness, this.maskPaint);
        canvas.drawRect(framingRect.right - this.cornerThickness, framingRect.top, framingRect.right, framingRect.top + this.cornerLength, this.maskPaint);
        canvas.drawRect(framingRect.left, framingRect.bottom - this.cornerLength, framingRect.left + this.cornerThickness, framingRect.bottom, this.maskPaint);
        canvas.drawRect(framingRect.left, framingRect.bottom - this.cornerThickness, framingRect.left + this.cornerLength, framingRect.bottom, this.maskPaint);
        canvas.drawRect(framingRect.right - this.cornerLength, framingRect.bottom - this.cornerThickness, framingRect.right, framingRect.bottom, this.maskPaint);
        canvas.drawRect(framingRect.right - this.cornerThickness, framingRect.bottom - this.cornerLength, framingRect.right, framingRect.bottom, this.maskPaint);
        // The scan line is scanLineHeight tall, centred on top + scanOffset, and extends
        // scanLinePadding past each side of the frame. With top 805, offset 100 and height 10, it
        // spans y 900 to 910.
        this.scanRect.set(framingRect.left - this.scanLinePadding, framingRect.top + this.scanOffset - this.scanLineHeight / 2, framingRect.right + this.scanLinePadding, framingRect.top + this.scanLineHeight / 2 + this.scanOffset);
        this.scannerLine.setBounds(this.scanRect);
        this.scannerLine.draw(canvas);
    }

    /**
     * Replaces the cached frame; passing null makes getFramingRect compute it again from the
     * display. A running animator keeps the range it was built with until stopAnimation is called.
     */
    public void setRect(Rect rect) {
        this.framingRect = rect;
    }
}
