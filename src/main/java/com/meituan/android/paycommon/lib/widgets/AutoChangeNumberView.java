package com.meituan.android.paycommon.lib.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * An amount that rolls from its old value to its new one.
 */
public class AutoChangeNumberView extends TextView {

    /** The roll ended. */
    public interface OnAnimationFinishListener {
        void onAnimationFinished(Animator animator);
    }

    public AutoChangeNumberView(Context context) {
        super(context);
    }

    public AutoChangeNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rolls the shown number from `from` to `to` over `duration` ms after `delay` ms, each step
     * written with `format` (two decimals when it is empty), then tells the listener.
     */
    public void animateChange(float from, float to, String format, int duration, int delay,
            OnAnimationFinishListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            setText(TextUtils.isEmpty(format) ? String.format(Locale.getDefault(), "%.2f", value)
                    : String.format(Locale.getDefault(), format, value));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationFinished(animation);
                }
            }
        });
        animator.start();
    }
}
