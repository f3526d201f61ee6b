/*
 * Moves the view horizontally for one shake step. As the value goes from 0 to 1, the translation
 * goes linearly from width*shakeFactors[index] to width*(shakeOffsets[index]/56 +
 * shakeFactors[index]); for example, index 1 with width 112 goes from -28 to 28.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.animation.ValueAnimator;
import android.view.View;

public final class TranslateXUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int index;

    public TranslateXUpdateListener(View view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        final float value = (Float) animator.getAnimatedValue();
        float width = view.getWidth();
        final float translate = (value * width * AnimUtils.shakeOffsets[index] / 56f) + (width * AnimUtils.shakeFactors[index]);
        view.setTranslationX(translate);
    }
}
