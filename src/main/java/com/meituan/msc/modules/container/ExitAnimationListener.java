/*
 * Ends the half-page exit once its animation finishes. It tells the activity's controller,
 * finishes the activity, and then passes 0 and 0 to overridePendingTransition so the system plays
 * no transition after the custom slide-down.
 */
package com.meituan.msc.modules.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ExitAnimationListener extends AnimatorListenerAdapter {

    public final TransparentContainerDelegate delegate;

    public ExitAnimationListener(TransparentContainerDelegate delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        delegate.activity.controller.onFinishAnimationEnd();
        delegate.activity.finishActivity();
        delegate.activity.overridePendingTransition(0, 0);
    }
}
