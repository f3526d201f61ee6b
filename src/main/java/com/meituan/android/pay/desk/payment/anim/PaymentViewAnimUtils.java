package com.meituan.android.pay.desk.payment.anim;

import android.animation.Animator;
import android.view.View;

import com.meituan.android.paybase.common.utils.anim.AnimUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

public final class PaymentViewAnimUtils {
    public static Animator animateRefreshViewDefault(View view, Animator animator, int i) {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewAnimUtils", "animForRefreshView1");
        // The previous animator is ended rather than cancelled so its end listeners run now. A
        // pending hide sets the view GONE before a show below makes it VISIBLE, not after.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        // Mode 1 shows the view and mode 2 hides it. Any other mode returns null and starts
        // nothing.
        if (i == 1) {
            view.setVisibility(0);
            return AnimUtils.animateHeightFromValues(view, 100, null, 0.0f, 1.0f);
        } else if (i == 2) {
            return AnimUtils.animateHeightFromValues(view, 100, new HideOnAnimationEndListener(view), 1.0f, 0.0f);
        } else {
            return null;
        }
    }

    public static Animator animateRefreshViewWithPosition(View view, int i, int i2, Animator animator, int i3) {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewAnimUtils", "animForRefreshView2");
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        if (i3 == 1) {
            view.setVisibility(0);
            return AnimUtils.animateHeightWithMeasure(view, i, i2, null, 0.0f, 1.0f);
        } else if (i3 == 2) {
            return AnimUtils.animateHeightWithMeasure(view, i, i2, new HideOnAnimationEndListener(view), 1.0f, 0.0f);
        } else {
            return null;
        }
    }
}
