/*
 * Finishes one plain fade-in that ShieldItemAnimator starts for an added holder. When the fade
 * ends, the listener detaches itself, reports the add as finished and drops the holder from the
 * owner's running additions. It then calls dispatchIfIdle, so the owner reports overall completion
 * once nothing else is running.
 */
package com.dianping.shield.node.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public final class AddFadeListener extends AnimatorListenerAdapter {
    public final RecyclerView.ViewHolder holder;
    public final View view;
    public final ViewPropertyAnimator animator;
    public final ShieldItemAnimator owner;

    public AddFadeListener(ShieldItemAnimator owner, RecyclerView.ViewHolder holder, View view, ViewPropertyAnimator animation) {
        this.owner = owner;
        this.holder = holder;
        this.view = view;
        this.animator = animation;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Cancelling only restores full opacity; the add is reported finished in onAnimationEnd.
        this.view.setAlpha(1.0F);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A ViewPropertyAnimator keeps its listener for later animations on the same view, so it
        // is cleared first to stop this listener from firing again.
        this.animator.setListener(null);
        owner.dispatchAddFinished(this.holder);
        owner.addAnimations.remove(this.holder);
        owner.dispatchIfIdle();
    }
}
