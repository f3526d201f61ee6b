/*
 * Makes a row appear and disappear by moving its alpha between 1 and 0; toHidden needs no size, so
 * it ignores the view.
 */
package com.dianping.shield.node.adapter.animator;

import android.view.View;
import android.view.ViewPropertyAnimator;

/** Rows fade in and out. */
public class AlphaNodeAnimator extends NodeAnimator {

    @Override
    protected void setHidden(View view) {
        view.setAlpha(0f);
    }

    @Override
    protected ViewPropertyAnimator toHidden(ViewPropertyAnimator animator, View view) {
        return animator.alpha(0f);
    }

    @Override
    protected ViewPropertyAnimator toShown(ViewPropertyAnimator animator) {
        return animator.alpha(1f);
    }
}
