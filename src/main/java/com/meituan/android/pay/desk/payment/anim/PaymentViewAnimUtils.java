/*
 * Starts height animations that show or hide a refresh view, and returns the animator so the
 * caller can pass it back next time. Any earlier animator that is still running is ended first, so
 * two animations never drive the height at once. Mode 1 makes the view visible and grows it from 0
 * to full; mode 2 shrinks it to 0 and sets it GONE when done; any other mode returns null. Both
 * methods follow the same flow and differ only in which AnimUtils call they use.
 */
package com.meituan.android.pay.desk.payment.anim;

import android.animation.Animator;
import android.view.View;

import com.meituan.android.paybase.common.utils.anim.AnimUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

public final class PaymentViewAnimUtils {
    public static Animator animateRefreshViewDefault(View view, Animator animator, int mode) {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewAnimUtils", "animForRefreshView1");
        // end() jumps the old animator to its final value, so the new one starts from a settled
        // state.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        if (mode == 1) {
            // The view must be visible before it grows, or the rising height would not be seen.
            view.setVisibility(View.VISIBLE);
            return AnimUtils.animateHeightFromValues(view, 100, null, 0.0f, 1.0f);
        } else if (mode == 2) {
            return AnimUtils.animateHeightFromValues(view, 100, new HideOnAnimationEndListener(view), 1.0f, 0.0f);
        } else {
            return null;
        }
    }

    /**
     * Works like animateRefreshViewDefault, but passes the caller's measure specs to AnimUtils
     * along with the view.
     */
    public static Animator animateRefreshViewWithPosition(View view, int widthMeasureSpec, int heightMeasureSpec, Animator animator, int mode) {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewAnimUtils", "animForRefreshView2");
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        if (mode == 1) {
            view.setVisibility(View.VISIBLE);
            return AnimUtils.animateHeightWithMeasure(view, widthMeasureSpec, heightMeasureSpec, null, 0.0f, 1.0f);
        } else if (mode == 2) {
            return AnimUtils.animateHeightWithMeasure(view, widthMeasureSpec, heightMeasureSpec, new HideOnAnimationEndListener(view), 1.0f, 0.0f);
        } else {
            return null;
        }
    }
}
