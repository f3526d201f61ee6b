/*
 * Animator listener that rotates its FlowerLoadingView by 45 degrees per animated integer step.
 */
package com.meituan.msc.modules.page.widget;

import android.animation.ValueAnimator;

public final class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final FlowerLoadingView owner;

    public RotationUpdateListener(FlowerLoadingView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        // Value 3 gives 135 degrees, and value 8 gives a full 360.
        int degree = 45 * value;
        this.owner.setRotation(degree);
    }
}
