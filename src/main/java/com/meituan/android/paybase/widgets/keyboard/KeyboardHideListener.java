/*
 * Tracks one keyboard hide animation for PayKeyboardController. It raises the controller's hiding
 * flag while the animation runs. It sets the target view to GONE only when the animation ends
 * without being cancelled.
 */
package com.meituan.android.paybase.widgets.keyboard;

import android.animation.Animator;
import android.view.View;

public final class KeyboardHideListener implements Animator.AnimatorListener {

    public final PayKeyboardController controller;
    public final View target;
    private boolean cancelled;

    public KeyboardHideListener(PayKeyboardController controller, View target) {
        this.controller = controller;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        controller.hiding = true;
        cancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.hiding = false;
        // Animator.cancel calls onAnimationEnd right after onAnimationCancel, so this flag stops a
        // hide that show interrupted from setting the view GONE.
        if (!cancelled) {
            target.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        controller.hiding = false;
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
