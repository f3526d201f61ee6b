/*
 * Keeps the controller's showing flag true only while a keyboard show animation runs. show checks
 * this flag so it does not start a second show animation on top of a running one.
 */
package com.meituan.android.paybase.widgets.keyboard;

import android.animation.Animator;

public final class KeyboardShowListener implements Animator.AnimatorListener {

    public final PayKeyboardController controller;

    public KeyboardShowListener(PayKeyboardController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        controller.showing = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.showing = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        controller.showing = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
