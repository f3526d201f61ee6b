/*
 * Rotating loading icon: an image view whose endless ValueAnimator steps an integer from 0 to 8,
 * which RotationUpdateListener turns into a rotation of this view. Visibility changes start and
 * pause the animator, and the showing flag makes repeated notices of the same state do nothing.
 * Detaching cancels the animator for good.
 */
package com.meituan.msc.modules.page.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.retail.v.android.R;

public final class FlowerLoadingView extends AppCompatImageView {

    public ValueAnimator animator;
    /**
     * Shared default icon size, 30dp converted to pixels once when the class loads.
     */
    public static int defaultSize = ScreenUtils.dpToPx(30f);
    public boolean showing;

    /**
     * whiteColor tints the frame drawable white before it is set; otherwise the drawable keeps its
     * own colors.
     */
    public FlowerLoadingView(Context context, boolean whiteColor) {
        super(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_loading_frame_0);
        if (whiteColor) {
            drawable.setTint(Color.WHITE);
        }

        setImageDrawable(drawable);
        // Each cycle runs 0 to 8 linearly over 496 ms; value 8 gives 360 degrees, the same pose as
        // 0, so the repeat shows no jump.
        animator = ValueAnimator.ofInt(0, 8);
        animator.addUpdateListener(new RotationUpdateListener(this));
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(496);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is cancelled and its listeners removed. After detach the animator no longer
        // rotates this view, even if it is shown again.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // INVISIBLE and GONE both take the hide branch; changedView may be this view or an
        // ancestor, so an ancestor's change also starts or pauses the animator.
        if (visibility == VISIBLE) {
            if (!showing) {
                MSCLogger.info(
                        "FlowerLoadingIndicator",
                        "FlowerLoadingIndicator[" + this.hashCode() + "]: FlowerLoadingView show"
                );
                if (animator != null) {
                    animator.start();
                }
                this.showing = true;
            }
        } else {
            if (showing) {
                MSCLogger.info(
                         "FlowerLoadingIndicator",
                        "FlowerLoadingIndicator[" + this.hashCode() + "]: FlowerLoadingView hide"
                );
                if (animator != null) {
                    animator.pause();
                }
                this.showing = false;
            }
        }
    }
}
