/*
 * Hides the tip view when its hide animation ends, so the tip stays visible for the whole
 * animation and leaves the layout only afterwards.
 */
package com.meituan.android.cashier.fragment;

import android.view.View;
import android.view.animation.Animation;

public final class HideAnimationListener implements Animation.AnimationListener {
    public final CashierFragment fragment;

    public HideAnimationListener(CashierFragment cashierFragment) {
        this.fragment = cashierFragment;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        View view = this.fragment.tipView;
        // The fragment's tipView can be null, and in that case the end callback does nothing.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }
}
