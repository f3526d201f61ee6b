/*
 * Animator listener that sets a view to GONE when the animation it watches ends. It holds the view
 * only weakly, so the view can still be collected, and its other callbacks do nothing.
 */
package com.meituan.android.pay.desk.payment.anim;

import android.animation.Animator;
import android.view.View;

import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.lang.ref.WeakReference;

public final class HideOnAnimationEndListener implements Animator.AnimatorListener {
    public WeakReference<View> viewRef;

    public HideOnAnimationEndListener(View view) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("PaymentAnimator", "PaymentAnimator");
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The view may already have been collected, and then nothing is hidden.
        View view = this.viewRef.get();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is hidden here because Android follows a cancel with onAnimationEnd, which hides the
     * view.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
