/*
 * Completes the fade-out of the old holder in a change animation run by ShieldItemAnimator. On end
 * the listener unhooks itself and resets the view's alpha and translation so the view shows
 * normally if it is reused. It reports the old side finished through the owner's z, drops it from
 * the running changes and triggers the owner's idle check.
 */
package com.dianping.shield.node.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ChangeAnimationListener extends AnimatorListenerAdapter {
    public final ShieldItemAnimator.ChangeInfo changeInfo;
    public final View view;
    public final ViewPropertyAnimator animator;
    public final ShieldItemAnimator owner;

    public ChangeAnimationListener(ShieldItemAnimator owner, ShieldItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimator animator, View view) {
        super();
        this.owner = owner;
        this.changeInfo = changeInfo;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        animator.setListener(null);
        view.setAlpha(1.0F);
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        owner.z(changeInfo.oldHolder);
        owner.changeAnimations.remove(changeInfo.oldHolder);
        owner.dispatchIfIdle();
    }
}
