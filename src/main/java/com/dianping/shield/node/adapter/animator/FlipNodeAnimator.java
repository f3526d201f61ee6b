/*
 * Turns a row about its vertical axis: at 90 degrees it stands edge-on and cannot be seen, and it
 * turns back to 0 to face the screen.
 */
package com.dianping.shield.node.adapter.animator;

import android.view.View;
import android.view.ViewPropertyAnimator;

/** Rows turn in about their vertical axis and turn away. */
public class FlipNodeAnimator extends NodeAnimator {

    @Override
    protected void setHidden(View view) {
        view.setRotationY(90f);
    }

    @Override
    protected ViewPropertyAnimator toHidden(ViewPropertyAnimator animator, View view) {
        return animator.rotationY(90f);
    }

    @Override
    protected ViewPropertyAnimator toShown(ViewPropertyAnimator animator) {
        return animator.rotationY(0f);
    }
}
