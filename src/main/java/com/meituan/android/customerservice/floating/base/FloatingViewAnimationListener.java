/*
 * Moves a floating view horizontally while a ValueAnimator runs. On each frame it writes the
 * animated value into the layout params held by the view's FloatingWindowManager, then pushes
 * those params to the window manager.
 */
package com.meituan.android.customerservice.floating.base;

import android.animation.ValueAnimator;
import android.view.WindowManager;

public final class FloatingViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseFloatingView floatingWindow;

    public FloatingViewAnimationListener(BaseFloatingView baseFloatingView) {
        this.floatingWindow = baseFloatingView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        BaseFloatingView baseFloatingView = this.floatingWindow;
        // Frames that arrive after the view is detached, or that carry no value, are skipped,
        // because updateViewLayout needs an attached view.
        if (FloatingWindowManager.isViewAttached(baseFloatingView.windowManager, baseFloatingView) && valueAnimator.getAnimatedValue() != null) {
            // The animated value must be a Float. It is truncated toward zero, so 123.7 gives x =
            // 123.
            float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            WindowManager.LayoutParams layoutParams = this.floatingWindow.floatingWindowManager.getLayoutParams();
            layoutParams.x = (int) floatValue;
            BaseFloatingView baseFloatingView2 = this.floatingWindow;
            baseFloatingView2.windowManager.updateViewLayout(baseFloatingView2, layoutParams);
        }
    }
}
