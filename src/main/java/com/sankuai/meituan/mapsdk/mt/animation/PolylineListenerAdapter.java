/*
 * Forwards Animator lifecycle events to an EmergeAnimation's listener. The listener is looked up
 * on each event, so a null one is skipped. Cancel passes the Animator, while start and end call
 * argument-free methods.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sankuai.meituan.mapsdk.maps.model.animation.EmergeAnimation;

public final class PolylineListenerAdapter extends AnimatorListenerAdapter {
    public final EmergeAnimation animation;

    public PolylineListenerAdapter(EmergeAnimation emergeAnimation) {
        this.animation = emergeAnimation;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        if (this.animation.getAnimationListener() != null) {
            this.animation.getAnimationListener().onAnimationCancel(animator);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (this.animation.getAnimationListener() != null) {
            this.animation.getAnimationListener().onAnimationEnd();
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (this.animation.getAnimationListener() != null) {
            this.animation.getAnimationListener().onAnimationStart();
        }
    }
}
