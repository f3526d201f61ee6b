package com.meituan.retail.c.android.trade.order.comments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The small swing a comment's thumb icon gives when it is chosen.
 */
public final class CommentAnimations {

    private CommentAnimations() {
    }

    /**
     * Swings the view to one side and back while it grows and shrinks; direction 1 swings
     * clockwise, -1 the other way.
     */
    public static void startAnimation(AnimatorSet set, View view, int direction) {
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 20f * direction, 0f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f, 1f));
        set.setDuration(300L);
        set.start();
    }

    /** Stops a swing that is still running, the icon back upright at its size. */
    public static void cancelAnimation(AnimatorSet set) {
        if (set != null && set.isRunning()) {
            set.end();
        }
    }
}
