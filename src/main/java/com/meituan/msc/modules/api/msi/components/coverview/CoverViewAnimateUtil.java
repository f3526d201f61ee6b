package com.meituan.msc.modules.api.msi.components.coverview;

import android.view.View;

import com.meituan.msi.bean.MsiContext;

/** "animateCoverView": animates a cover view of the page to the given opacity and offset. */
public final class CoverViewAnimateUtil {

    private CoverViewAnimateUtil() {
    }

    /** Where the view ends (opacity 0..1, translation in px; a missing one stays) and how long it takes (ms). */
    public static class MSCAnimatedParams {
        public Float opacity;
        public Float translateX;
        public Float translateY;
        public long duration;
    }

    /** Fails when the request names no view of the page; succeeds when the animation ends. */
    public static void animate(MSCAnimatedParams params, MsiContext msiContext, View view) {
        if (view == null) {
            msiContext.onError("animateCoverView: no such view");
            return;
        }
        android.view.ViewPropertyAnimator animator = view.animate().setDuration(Math.max(0, params.duration));
        if (params.opacity != null) {
            animator.alpha(params.opacity);
        }
        if (params.translateX != null) {
            animator.translationX(params.translateX);
        }
        if (params.translateY != null) {
            animator.translationY(params.translateY);
        }
        animator.withEndAction(() -> msiContext.onSuccess(null)).start();
    }
}
