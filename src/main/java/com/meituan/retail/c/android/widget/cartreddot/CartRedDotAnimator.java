/*
 * Flies a small dot over an activity, from the place goods were added to the cart, to show the
 * add. prepare puts the dot on the window's decor view at the start point and builds a set of X
 * and Y animations. It also adds a listener that takes the dot off the window when the set ends.
 * The static startAnimation then runs the prepared set. The activity is held weakly, and nothing
 * is drawn once it is gone or finishing.
 */
package com.meituan.retail.c.android.widget.cartreddot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Flies a red dot from where goods were added (fromX, fromY, in window pixels) to the cart
 * (toX, toY) over duration milliseconds: the dot is laid over the activity's window and removed
 * when it lands.
 */
public final class CartRedDotAnimator {
    private static final int DOT_SIZE_DP = 16;

    /**
     * A weak reference keeps a pending animator from keeping a closed activity in memory.
     */
    private final WeakReference<Activity> activityRef;
    private Animator animator;

    public CartRedDotAnimator(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /** Flies a dot drawn with the given drawable (0: a plain red dot). */
    public void showAnimation(int drawableRes, int fromX, int fromY, int toX, int toY, int duration) {
        // When the activity is gone or finishing, prepare returns early and leaves the animator
        // field as it was.
        prepare(drawableRes, fromX, fromY, toX, toY, duration);
        startAnimation(this);
    }

    public void startAnimation(int fromX, int fromY, int toX, int toY, int duration) {
        showAnimation(0, fromX, fromY, toX, toY, duration);
    }

    /** Starts the animation the animator has prepared, if any. */
    public static void startAnimation(CartRedDotAnimator animator) {
        // The isStarted check keeps a set that is already running from being started again.
        if (animator != null && animator.animator != null && !animator.animator.isStarted()) {
            animator.animator.start();
        }
    }

    private void prepare(int drawableRes, int fromX, int fromY, int toX, int toY, int duration) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The dot size is converted from dp to pixels: 16 dp at density 3 gives 48 px.
        int size = Math.round(DOT_SIZE_DP * activity.getResources().getDisplayMetrics().density);
        final View view = new View(activity);
        if (drawableRes != 0) {
            view.setBackgroundResource(drawableRes);
        } else {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.RED);
            view.setBackground(circle);
        }
        decor.addView(view, new FrameLayout.LayoutParams(size, size));
        // Subtracting half the size puts the dot's centre on the point: with fromX 300 and size
        // 48, the view's X is 276.
        view.setX(fromX - size / 2f);
        view.setY(fromY - size / 2f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.X, fromX - size / 2f, toX - size / 2f),
                ObjectAnimator.ofFloat(view, View.Y, fromY - size / 2f, toY - size / 2f));
        // A negative duration is clamped to 0, so the dot jumps straight to the cart.
        set.setDuration(Math.max(0, duration));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the dot when the animation ends keeps finished dots from piling up on
                // the window.
                decor.removeView(view);
            }
        });
        animator = set;
    }
}
