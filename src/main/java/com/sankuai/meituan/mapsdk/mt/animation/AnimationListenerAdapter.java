/*
 * Forwards Animator lifecycle events to the listener of a map Animation. The listener is looked up
 * on each event, so one set or cleared after the animator is built is honoured and a null listener
 * is skipped. Only cancel passes the Animator on; start and end call the listener's argument-free
 * methods.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;

public final class AnimationListenerAdapter extends AnimatorListenerAdapter {
    public final Animation animation;

    public AnimationListenerAdapter(Animation animation) {
        this.animation = animation;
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
