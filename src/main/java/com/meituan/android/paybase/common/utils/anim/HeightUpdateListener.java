/*
 * Scales a fixed pixel height by the animated float on each frame and writes it to the view's
 * layout height; for example, height 200 at 0.5 gives 100.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int height;

    public HeightUpdateListener(View view, int height) {
        this.view = view;
        this.height = height;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // GONE views are neither resized nor laid out again.
        if (view.getVisibility() == View.GONE) {
            return;
        }

        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) (height * (Float) animator.getAnimatedValue());
        view.requestLayout();
    }
}
