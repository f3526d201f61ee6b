/*
 * Places the agreement tip popup when the checkbox shake animation ends. The horizontal offset is
 * computed from screen and view widths once, cached on the fragment and reused on later shakes.
 */
package com.meituan.passport.onekeylogin.dialog;

import android.view.View;
import android.view.animation.Animation;

import com.meituan.passport.utils.Utils;

/**
 * 复选框协议未勾选错误动画执行事件监听
 */
public final class TipAnimationListener implements Animation.AnimationListener {
    public final OperatorLoginDialogFragment fragment;
    public final View targetView;

    public TipAnimationListener(OperatorLoginDialogFragment fragment, View targetView) {
        this.fragment = fragment;
        this.targetView = targetView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        OperatorLoginDialogFragment fragment = this.fragment;
        View contentView = this.targetView;
        int tipOffsetX = fragment.tipOffsetX;
        // Recomputed whenever the cached value is negative, which includes the first shake. For
        // example, a 1080 px screen, a 900 px parent, a 60 px checkbox and 21 dp equal to 63 px
        // give 90 + 30 - 63 = 57.
        if (tipOffsetX < 0) {
            int displayWidth = fragment.getResources().getDisplayMetrics().widthPixels;
            tipOffsetX = (displayWidth - fragment.checkboxAgreementParent.getWidth()) / 2
                    + fragment.agreementCheckBox.getWidth() / 2
                    - Utils.dpToPx(fragment.hostActivity, 21.0F);
            fragment.tipOffsetX = tipOffsetX;
        }
        fragment.showTipPopup(contentView, tipOffsetX);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
