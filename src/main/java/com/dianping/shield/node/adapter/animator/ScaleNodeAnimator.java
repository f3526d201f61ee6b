/*
 * Shrinks a row to scale 0 on both axes and grows it back to 1, about the view's pivot, which is
 * its center unless set otherwise.
 */
package com.dianping.shield.node.adapter.animator;

import android.view.View;
import android.view.ViewPropertyAnimator;

/** Rows grow in from nothing and shrink away. */
public class ScaleNodeAnimator extends NodeAnimator {

    @Override
    protected void setHidden(View view) {
        view.setScaleX(0f);
        view.setScaleY(0f);
    }

    @Override
    protected ViewPropertyAnimator toHidden(ViewPropertyAnimator animator, View view) {
        return animator.scaleX(0f).scaleY(0f);
    }

    @Override
    protected ViewPropertyAnimator toShown(ViewPropertyAnimator animator) {
        return animator.scaleX(1f).scaleY(1f);
    }
}
