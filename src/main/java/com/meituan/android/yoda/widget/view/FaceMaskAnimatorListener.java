/*
 * Finishes CircleGradientFaceMask's full-sweep animation. On the end event it cancels the owner's
 * animator, drops its update listeners, fixes the arc at 330 degrees, asks metricsHelper to redraw
 * and clears the owner's animating flag.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.Animator;

public final class FaceMaskAnimatorListener implements Animator.AnimatorListener {
    public final CircleGradientFaceMask owner;

    public FaceMaskAnimatorListener(CircleGradientFaceMask owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.animator.cancel();
        owner.animator.removeAllUpdateListeners();
        owner.sweepAngle = 330;
        owner.metricsHelper.invalidate();
        owner.animating.set(false);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
