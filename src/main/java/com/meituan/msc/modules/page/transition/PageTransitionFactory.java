/*
 * Builds the LayoutTransition objects that animate page views as they are added to and removed
 * from a container, plus a separate slide-up view animation. createPushTransition and
 * createPopTransition map a config's effective style to one of the shared builders and fall back
 * to a horizontal slide when the config is null or the style is unmatched. The slide builders size
 * their motion from the screen's display metrics. The animators are created without a target, so
 * the LayoutTransition applies them to whichever child appears or disappears.
 */
package com.meituan.msc.modules.page.transition;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.PageManager;

public final class PageTransitionFactory {

    // No start delay and a 300ms duration for every layout change type
    public static LayoutTransition createBaseTransition() {
        LayoutTransition transition = new LayoutTransition();
        transition.setStartDelay(LayoutTransition.APPEARING, 0L);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0L);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0L);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0L);
        transition.setDuration(LayoutTransition.APPEARING, 300L);
        transition.setDuration(LayoutTransition.DISAPPEARING, 300L);
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 300L);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300L);
        return transition;
    }

    public static LayoutTransition createFadeTransition() {
        LayoutTransition transition = createBaseTransition();
        // The LayoutTransition supplies each child as the target of these null-target animators,
        // so one animator serves every added or removed page.
        transition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "alpha", 0f, 1f));
        transition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, "alpha", 1f, 0f));
        return transition;
    }

    public static LayoutTransition createNoAnimationTransition() {
        // Every animator, including CHANGING, is null, so children appear, disappear and move at
        // once, and no delays or durations need setting.
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.APPEARING, null);
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        transition.setAnimator(LayoutTransition.DISAPPEARING, null);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        transition.setAnimator(LayoutTransition.CHANGING, null);
        return transition;
    }

    /**
     * Picks the removal animation from getPopStyle, so dynamic params override the page config.
     * Only style 3 uses page, to build a shrink animator on that view. A null config or an
     * unmatched style gets the horizontal slide.
     */
    public static LayoutTransition createPopTransition(PageTransitionConfig config, PageManager page) {
        if (config != null) {
            int popStyle = config.getPopStyle();
            if (popStyle == 1) {
                return createFadeTransition();
            }
            if (popStyle == 2) {
                return createSlideVerticalTransition();
            }
            if (popStyle == 4) {
                // With the rollback switch off, style 4 falls back to the horizontal slide.
                if (MSCHornRollbackConfig.isOpenAnimationUpAndDownEnabled()) {
                    return createSlideVerticalTransition();
                }
                return createSlideHorizontalTransition();
            }
            if (popStyle == -1) {
                return createNoAnimationTransition();
            }
            if (popStyle == 3) {
                // Shrink the page towards the pivot point while it disappears
                float pivotX = config.pivotX;
                float pivotY = config.pivotY;
                LayoutTransition transition = new LayoutTransition();
                // Translating by the pivot minus half the size moves the view's center onto the
                // pivot while it scales to 0. For a 1080x1920 page and pivot (100, 200), the
                // targets are translationX -440 and translationY -760.
                float halfWidth = page.getWidth() / 2f;
                float halfHeight = page.getHeight() / 2f;
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(page,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, pivotX - halfWidth),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, pivotY - halfHeight));
                // Uses the new transition's default DISAPPEARING duration, because this transition
                // is not built through createBaseTransition.
                animator.setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
                transition.setAnimator(LayoutTransition.DISAPPEARING, animator);
                animator.addListener(new ShrinkExitAnimatorListener(page));
                return transition;
            }
        }
        return createSlideHorizontalTransition();
    }

    /**
     * Mirrors createPopTransition but has no shrink case, so push style 3 gets the horizontal
     * slide.
     */
    public static LayoutTransition createPushTransition(PageTransitionConfig config) {
        if (config != null) {
            int pushStyle = config.getPushStyle();
            if (pushStyle == 1) {
                return createFadeTransition();
            }
            if (pushStyle == 2) {
                return createSlideVerticalTransition();
            }
            if (pushStyle == 4) {
                if (MSCHornRollbackConfig.isOpenAnimationUpAndDownEnabled()) {
                    return createSlideVerticalTransition();
                }
                return createSlideHorizontalTransition();
            }
            if (pushStyle == -1) {
                return createNoAnimationTransition();
            }
        }
        return createSlideHorizontalTransition();
    }

    public static LayoutTransition createSlideHorizontalTransition() {
        LayoutTransition transition = createBaseTransition();
        // Pages enter from one screen width to the right and leave the same way; the width comes
        // from the app context's display metrics, not from the container.
        DisplayMetrics displayMetrics = MSCEnvHelper.getContext().getResources().getDisplayMetrics();
        transition.setAnimator(LayoutTransition.APPEARING,
                ObjectAnimator.ofFloat(null, "translationX", displayMetrics.widthPixels, 0f));
        transition.setAnimator(LayoutTransition.DISAPPEARING,
                ObjectAnimator.ofFloat(null, "translationX", 0f, displayMetrics.widthPixels));
        return transition;
    }

    public static LayoutTransition createSlideVerticalTransition() {
        // Same delays as the base transition but with 280 ms durations. Pages rise from one screen
        // height below and sink back down.
        LayoutTransition transition = new LayoutTransition();
        transition.setStartDelay(LayoutTransition.APPEARING, 0L);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0L);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0L);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0L);
        transition.setDuration(LayoutTransition.APPEARING, 280L);
        transition.setDuration(LayoutTransition.DISAPPEARING, 280L);
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 280L);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 280L);
        DisplayMetrics displayMetrics = MSCEnvHelper.getContext().getResources().getDisplayMetrics();
        transition.setAnimator(LayoutTransition.APPEARING,
                ObjectAnimator.ofFloat(null, "translationY", displayMetrics.heightPixels, 0f));
        transition.setAnimator(LayoutTransition.DISAPPEARING,
                ObjectAnimator.ofFloat(null, "translationY", 0f, displayMetrics.heightPixels));
        return transition;
    }

    // Slides the view up from its own height to its final position
    public static void startSlideUpAnimation(@NonNull View view) {
        // Relative-to-self Y from 1 to 0 starts the view one full own height lower, and X stays
        // put. This is a view Animation separate from any LayoutTransition, and its duration comes
        // from MSCConfig.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(MSCConfig.getPageAnimationDuration());
        view.startAnimation(animation);
    }
}
