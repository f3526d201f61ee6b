/*
 * Sets the view's layout height on each frame to the measured height times the animated fraction,
 * and switches it to WRAP_CONTENT once PayUtils.compareAmounts finds the fraction equal to 1.0.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.httpdns.PayUtils;

public final class HeightResetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int height;

    public HeightResetUpdateListener(View view, int height) {
        this.view = view;
        this.height = height;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // GONE views are left untouched; the view must already have LayoutParams.
        if (view.getVisibility() == View.GONE) {
            return;
        }

        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) (height * (Float) animator.getAnimatedValue());

        // 动画结束时恢复为自适应高度
        if (PayUtils.compareAmounts((Float) animator.getAnimatedValue(), 1.0) == 0) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        view.requestLayout();
    }
}
