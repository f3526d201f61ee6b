/*
 * Adds a temporary image to the activity's decor view at the start point, slides it with a
 * TranslateAnimation by the distance to the end point, and removes it once the animation ends.
 * Each call makes its own image, so several flights can run at once.
 */
package com.meituan.retail.c.android.ui.animation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Flies an image over the page from where goods were added to the cart's place on the screen,
 * then takes it away.
 */
public class ShoppingCartAnimator {
    private final Activity activity;

    public ShoppingCartAnimator(Activity activity) {
        this.activity = activity;
    }

    /** Coordinates are on the screen; the image leaves when it arrives. */
    public void startAnimation(int drawableRes, int fromX, int fromY, int toX, int toY, int duration) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView image = new ImageView(activity);
        image.setImageResource(drawableRes);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = fromX;
        params.topMargin = fromY;
        decor.addView(image, params);
        // Deltas are relative to the image's laid-out place: from (100, 800) to (600, 100) moves
        // it by (500, -700).
        TranslateAnimation animation = new TranslateAnimation(0, toX - fromX, 0, toY - fromY);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // The animation moves only the drawing, not the layout, so the image is hidden at
                // once to keep it from snapping back to its start point; the removal is posted so
                // it runs after the current animation and draw pass rather than inside it.
                image.setVisibility(View.GONE);
                decor.post(() -> decor.removeView(image));
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        image.startAnimation(animation);
    }
}
