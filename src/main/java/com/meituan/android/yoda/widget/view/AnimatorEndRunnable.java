/*
 * Turns an animator listener into a Runnable. Running it calls the listener's end callback with a
 * null animator, and does nothing if no listener was given.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.Animator;

public final class AnimatorEndRunnable implements Runnable {
    public final Animator.AnimatorListener listener;

    public AnimatorEndRunnable(Animator.AnimatorListener keepForeverListener2) {
        this.listener = keepForeverListener2;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }
}
