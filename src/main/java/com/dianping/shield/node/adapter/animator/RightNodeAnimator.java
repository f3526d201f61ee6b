/*
 * Slides a row in from and out to the right by its width, read when called: a 1080 px row starts
 * at +1080 and moves to 0; an unmeasured row, width 0, stays put.
 */
package com.dianping.shield.node.adapter.animator;

import android.view.View;
import android.view.ViewPropertyAnimator;

/** Rows slide in from the right and out to the right. */
public class RightNodeAnimator extends NodeAnimator {

    @Override
    protected void setHidden(View view) {
        view.setTranslationX(view.getWidth());
    }

    @Override
    protected ViewPropertyAnimator toHidden(ViewPropertyAnimator animator, View view) {
        return animator.translationX(view.getWidth());
    }

    @Override
    protected ViewPropertyAnimator toShown(ViewPropertyAnimator animator) {
        return animator.translationX(0f);
    }
}
