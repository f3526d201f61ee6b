package com.dianping.shield.node.adapter.animator;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Animates one row of a section in or out. ShieldItemAnimator calls startAddAnimation when a row
 * is added (the row is put in its hidden state) and prepareAdd when the pending animations run
 * (the row is animated to its shown state); removal goes the other way with startRemoveAnimation
 * and prepareRemove. The listener is told when the animation ends.
 */
public abstract class NodeAnimator {

    private Animator.AnimatorListener animatorListener;
    private long duration = 250L;

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        this.animatorListener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Puts the view in the state it starts from when it appears. */
    protected abstract void setHidden(View view);

    /** Animates to the hidden state. */
    protected abstract ViewPropertyAnimator toHidden(ViewPropertyAnimator animator, View view);

    /** Animates to the shown state. */
    protected abstract ViewPropertyAnimator toShown(ViewPropertyAnimator animator);

    public void startAddAnimation(RecyclerView.ViewHolder holder) {
        setHidden(holder.itemView);
    }

    public void prepareAdd(RecyclerView.ViewHolder holder) {
        toShown(holder.itemView.animate()).setDuration(duration).setListener(animatorListener).start();
    }

    public void startRemoveAnimation(RecyclerView.ViewHolder holder) {
    }

    public void prepareRemove(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        toHidden(view.animate(), view).setDuration(duration).setListener(animatorListener).start();
    }
}
