package com.meituan.android.pay.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.meituan.android.paybase.widgets.keyboard.CustomKeyboardView;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CustomKeyboardView keyboard;
    public final LinearLayout container;

    public KeyboardVisibilityListener(final CustomKeyboardView customKeyboardView, final LinearLayout linearLayout) {
        this.keyboard = customKeyboardView;
        this.container = linearLayout;
    }

    @Override
    public void onGlobalLayout() {
        CustomKeyboardView customKeyboardView = this.keyboard;
        LinearLayout linearLayout = this.container;
        int i = VerifyBankInfoFragment.sState;
        // Runs on every layout pass. The container is GONE while the custom keyboard is shown
        // and VISIBLE otherwise, so the two do not show together.
        if (customKeyboardView.isShown()) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }
}
