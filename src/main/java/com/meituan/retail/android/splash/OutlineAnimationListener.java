/*
 * Animates a view's clip outline from startRect to endRect. On each animator update, it linearly
 * interpolates all four edges by the animated Float and installs a fresh ViewOutlineProvider that
 * uses config.radius. Any exception, including a non-Float animated value, is logged and that
 * frame's outline is left unchanged.
 */
package com.meituan.retail.android.splash;

import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.meituan.retail.common.android.utils.LogUtils3;

public final class OutlineAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final StartupAdView adView;
    public final Rect startRect;
    public final Rect endRect;
    public final StartupAdView.AnchorConfig config;

    public OutlineAnimationListener(StartupAdView adView, Rect startRect, Rect endRect, StartupAdView.AnchorConfig config) {
        this.adView = adView;
        this.startRect = startRect;
        this.endRect = endRect;
        this.config = config;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        try {
            float progress = ((Float) animation.getAnimatedValue()).floatValue();
            // Example: left moving from 0 to 100 at progress 0.25 gives 25; the int cast truncates
            // fractions toward zero.
            final int newLeft = (int) (this.startRect.left + ((this.endRect.left - this.startRect.left) * progress));
            final int newTop = (int) (this.startRect.top + ((this.endRect.top - this.startRect.top) * progress));
            final int newRight = (int) (this.startRect.right + ((this.endRect.right - this.startRect.right) * progress));
            final int newBottom = (int) (this.startRect.bottom + ((this.endRect.bottom - this.startRect.bottom) * progress));
            // Setting a new provider on every update makes the view rebuild its outline from these
            // frame-specific edges.
            this.adView.setOutlineProvider(new ViewOutlineProvider() {
                @Override // android.view.ViewOutlineProvider
                public final void getOutline(View view, Outline outline) {
                    outline.setRoundRect(newLeft, newTop, newRight, newBottom, OutlineAnimationListener.this.config.radius);
                }
            });
        } catch (Exception e) {
            LogUtils3.logErrorWithCause("retail_splash", "[MSC_POSITION] Error in animation update: " + e.getMessage(), e);
        }
    }
}
