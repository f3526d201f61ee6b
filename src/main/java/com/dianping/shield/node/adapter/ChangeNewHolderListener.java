/*
 * Ends the animation of the new view holder in a change by resetting its view and telling its
 * ShieldItemAnimator owner.
 */
package com.dianping.shield.node.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Finishes the new-holder side of a change, as ChangeAnimationListener does for the old holder.
 */
public final class ChangeNewHolderListener extends AnimatorListenerAdapter {
    public final ShieldItemAnimator.ChangeInfo changeInfo;
    public final View view;
    public final ViewPropertyAnimator animator;
    public final ShieldItemAnimator owner;

    public ChangeNewHolderListener(ShieldItemAnimator owner, ShieldItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimator animator, View view) {
        this.owner = owner;
        this.changeInfo = changeInfo;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Detaching the listener keeps later animations of the same view from calling back here;
        // alpha and translation go back to their rest values.
        animator.setListener(null);
        view.setAlpha(1.0F);
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        owner.z(changeInfo.newHolder);
        // Removed before dispatchIfIdle, so that call runs with this holder already gone from
        // changeAnimations.
        owner.changeAnimations.remove(changeInfo.newHolder);
        owner.dispatchIfIdle();
    }
}
