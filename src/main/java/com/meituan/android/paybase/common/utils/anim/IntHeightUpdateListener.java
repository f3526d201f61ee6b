/*
 * Copies the animator's integer value straight into the view's layout height on each frame, so it
 * needs an int animator such as ValueAnimator.ofInt.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class IntHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public IntHeightUpdateListener(View view) {this.view = view;}

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A Float animated value would throw ClassCastException here.
        lp.height = (int) animator.getAnimatedValue();
        view.requestLayout();
    }
}
