/*
 * Moves the scan line on each animator frame: it stores the animated value as the view's scan
 * offset, then redraws only the framing rect, widened left and right by the line's padding.
 */
package com.meituan.android.edfu.mbar.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;

/**
 * Moves the scan line to the animator's value and redraws the framing rect.
 */
public final class ScanLineUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScanAnimView view;
    public final Rect framingRect;

    public ScanLineUpdateListener(ScanAnimView view, Rect framingRect) {
        this.view = view;
        this.framingRect = framingRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces Integer values; a float animator would throw
        // ClassCastException here.
        view.scanOffset = (Integer) animation.getAnimatedValue();
        view.postInvalidate(framingRect.left - view.scanLinePadding, framingRect.top,
                framingRect.right + view.scanLinePadding, framingRect.bottom);
    }
}
