/*
 * Abstract base holding settings shared by animations. These are a type tag defaulting to ALPHA, a
 * duration defaulting to 500, an optional listener and an interpolator defaulting to
 * LinearInterpolator. Each setter simply overwrites its field without checks, so null or negative
 * values are stored as given. AnimationListener declares no methods.
 */
package com.meituan.qcs.android.map.model.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class Animation {

    public enum AnimationType {
        SET, ALPHA, ROTATE, SCALE, TRANSLATE, EMERGE
    }

    public interface AnimationListener {
    }

    protected AnimationType type = AnimationType.ALPHA;

    protected long duration = 500;

    protected AnimationListener listener;

    protected Interpolator interpolator = new LinearInterpolator();

    /**
     * 设置动画执行时间
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置动画插值器。 默认为线性插值器，匀速执行动画
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * 动画监听器
     */
    public void setListener(AnimationListener animationListener) {
        this.listener = animationListener;
    }
}
