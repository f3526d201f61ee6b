/*
 * Plays a frame animation on a pictorial by animating an integer index across the FrameAnimation's
 * frames and setting the icon at that index on each frame. Lifecycle events and every update are
 * forwarded to the animation's listener, which is checked for null each time. The pictorial and
 * frames are fixed at construction.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IPictorial;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.FrameAnimation;

public final class PictorialAnimator extends ValueAnimator {
    public final FrameAnimation animation;
    public final BitmapDescriptor[] icons;
    public final IPictorial pictorial;

    public PictorialAnimator(final IPictorial iPictorial, final FrameAnimation frameAnimation) {
        this.pictorial = iPictorial;
        this.animation = frameAnimation;
        // The frames array is read once, and its length fixes the index range below.
        this.icons = frameAnimation.getFrames();
        setDuration(this.animation.getDuration());
        setRepeatCount(0);
        setInterpolator(this.animation.getInterpolator());
        setRepeatMode(this.animation.getRepeatMode() == Animation.RepeatMode.RESTART ? 1 : 2);
        // Integer values interpolate by truncation. With 4 frames the index goes 0 to 3: a
        // fraction of 0.5 gives 1.5, which becomes 1, and frame 3 appears only as the fraction
        // reaches 1. At least one frame is needed, since each update indexes icons.
        setObjectValues(Integer.valueOf(0), Integer.valueOf(this.icons.length - 1));
        addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationCancel(Animator animator) {
                if (PictorialAnimator.this.animation.getAnimationListener() != null) {
                    PictorialAnimator.this.animation.getAnimationListener().onAnimationCancel(animator);
                }
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                if (PictorialAnimator.this.animation.getAnimationListener() != null) {
                    PictorialAnimator.this.animation.getAnimationListener().onAnimationEnd();
                }
            }

            @Override
            public final void onAnimationStart(Animator animator) {
                if (PictorialAnimator.this.animation.getAnimationListener() != null) {
                    PictorialAnimator.this.animation.getAnimationListener().onAnimationStart();
                }
            }
        });
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The icon is set before the listener's update, so listeners see the new frame.
                iPictorial.setIcon(PictorialAnimator.this.icons[((Integer) valueAnimator.getAnimatedValue()).intValue()]);
                if (frameAnimation.getAnimationListener() != null) {
                    frameAnimation.getAnimationListener().onAnimationUpdate(valueAnimator);
                }
            }
        });
    }

    @Override
    public final void cancel() {
        // Only a running animator is cancelled. The update listener stays, so a restart shows
        // frames again.
        if (isRunning()) {
            super.cancel();
        }
    }
}
