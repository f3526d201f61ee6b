/*
 * Completes the fade-out of a removed holder that has no section animator. On end it unhooks
 * itself and reports the removal. It then drops the holder from the owner's running removals and
 * triggers the owner's idle check.
 */
package com.dianping.shield.node.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public final class RemoveFadeListener extends AnimatorListenerAdapter {
    public final RecyclerView.ViewHolder holder;
    public final ViewPropertyAnimator animator;
    public final View view;
    public final ShieldItemAnimator owner;

    public RemoveFadeListener(ShieldItemAnimator owner, RecyclerView.ViewHolder holder, ViewPropertyAnimator animation, View view) {
        this.owner = owner;
        this.holder = holder;
        this.animator = animation;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        animator.setListener(null);
        // Alpha goes back to 1 after the fade so the view is visible if it is reused.
        view.setAlpha(1.0F);
        owner.dispatchRemoveFinished(holder);
        owner.removeAnimations.remove(holder);
        owner.dispatchIfIdle();
    }
}
