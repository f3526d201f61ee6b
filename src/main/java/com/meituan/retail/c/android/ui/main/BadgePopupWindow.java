package com.meituan.retail.c.android.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Flies a cart badge over an activity's window from where goods were added to the cart's icon,
 * then removes it and tells the callback.
 */
public class BadgePopupWindow {

    /** Told when the badge has landed. */
    public interface Callback {
        void onAnimationEnd();
    }

    private static final int BADGE_SIZE_DP = 16;
    private static final int DURATION = 500;

    private final Activity activity;
    private Callback callback;

    public BadgePopupWindow(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** From the centre of the snapshot view to the centre of the target view. */
    public void startAnimation(int drawableRes, View snapshot, View target) {
        int[] from = new int[2];
        int[] to = new int[2];
        snapshot.getLocationInWindow(from);
        target.getLocationInWindow(to);
        startAnimation(drawableRes, from[0] + snapshot.getWidth() / 2, from[1] + snapshot.getHeight() / 2,
                to[0] + target.getWidth() / 2, to[1] + target.getHeight() / 2);
    }

    public void startAnimation(int drawableRes, int fromX, int fromY, int toX, int toY) {
        showAnimation(drawableRes, fromX, fromY, toX, toY, DURATION);
    }

    /** From window point (fromX, fromY) to (toX, toY) in duration milliseconds. */
    public void showAnimation(int drawableRes, int fromX, int fromY, int toX, int toY, int duration) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int size = Math.round(BADGE_SIZE_DP * activity.getResources().getDisplayMetrics().density);
        final View badge = new View(activity);
        badge.setBackgroundResource(drawableRes);
        decor.addView(badge, new FrameLayout.LayoutParams(size, size));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(badge, View.X, fromX - size / 2f, toX - size / 2f),
                ObjectAnimator.ofFloat(badge, View.Y, fromY - size / 2f, toY - size / 2f));
        set.setDuration(Math.max(0, duration));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decor.removeView(badge);
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        set.start();
    }
}
