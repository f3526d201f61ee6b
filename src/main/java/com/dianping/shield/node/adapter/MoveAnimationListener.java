/*
 * Completes one move animation started by ShieldItemAnimator. Cancel and end both go through
 * finishMove. It resets the view's alpha, translation and elevation, unhooks the listener and
 * reports the move finished. It then drops the holder from the running moves and lets the owner
 * report completion once every list is empty.
 */
package com.dianping.shield.node.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public final class MoveAnimationListener extends AnimatorListenerAdapter {
    public final RecyclerView.ViewHolder holder;
    public final View view;
    public final ViewPropertyAnimator animator;
    public final ShieldItemAnimator owner;

    public MoveAnimationListener(ShieldItemAnimator owner, RecyclerView.ViewHolder holder, View view, ViewPropertyAnimator animation) {
        this.owner = owner;
        this.holder = holder;
        this.view = view;
        this.animator = animation;
    }

    /**
     * The holder leaves moveAnimations before dispatchIfIdle, which lets the idle check count this
     * move as done.
     */
    public final void finishMove() {
        ShieldItemAnimator.resetView(view);
        animator.setListener(null);
        owner.dispatchMoveFinished(holder);
        owner.moveAnimations.remove(holder);
        owner.dispatchIfIdle();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        finishMove();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        finishMove();
    }
}
