package com.sankuai.meituan.mapsdk.maps.model.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * An animation of a map element: its kind, duration, interpolator, repeat mode and listener.
 */
public class Animation {
    /** The kind of animation; AnimatorFactory picks the animator by it. */
    public enum AnimationType {
        ROTATE,
        ALPHA,
        SCALE,
        SET,
        TRANSLATE,
        EMERGE,
        FRAME
    }

    /** What a repeating animation does at its end. */
    public enum RepeatMode {
        RESTART,
        REVERSE
    }

    /** Told as the animation runs. */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel(Animator animator);

        void onAnimationUpdate(ValueAnimator animator);
    }

    protected AnimationType animationType;
    private long duration = 250L;
    private Interpolator interpolator;
    private RepeatMode repeatMode = RepeatMode.RESTART;
    private AnimationListener animationListener;

    public AnimationType getType() {
        return animationType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public AnimationListener getAnimationListener() {
        return animationListener;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }
}
