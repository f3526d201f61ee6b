/*
 * Base ValueAnimator for marker animations. The constructor copies duration, interpolator and
 * repeat mode from the Animation and hooks up the listeners. Subclasses set the value range and
 * apply each frame in updateValue.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;

public abstract class MarkerAnimator extends ValueAnimator {
    public IMarker marker;

    public MarkerAnimator(IMarker iMarker, final Animation animation) {
        this.marker = iMarker;
        setDuration(animation.getDuration());
        setRepeatCount(0);
        setInterpolator(animation.getInterpolator());
        // 1 and 2 are ValueAnimator.RESTART and REVERSE. With a repeat count of 0, the mode has no
        // effect.
        setRepeatMode(animation.getRepeatMode() == Animation.RepeatMode.RESTART ? 1 : 2);
        addListener(new AnimationListenerAdapter(animation));
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The marker is updated before the user listener runs, so the listener sees the
                // new state.
                MarkerAnimator.this.updateValue(valueAnimator);
                if (animation.getAnimationListener() != null) {
                    animation.getAnimationListener().onAnimationUpdate(valueAnimator);
                }
            }
        });
    }

    public abstract void updateValue(ValueAnimator valueAnimator);

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void cancel() {
        // Update listeners are removed only after a real cancel, so a restarted animator no longer
        // drives the marker. Cancelling an idle animator leaves it untouched.
        if (isRunning()) {
            super.cancel();
            super.removeAllUpdateListeners();
        }
    }
}
