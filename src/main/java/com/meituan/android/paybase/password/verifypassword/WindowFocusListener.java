package com.meituan.android.paybase.password.verifypassword;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.android.paybase.utils.WindowFocusUtils;

/**
 * Forwards every window focus change for the activity to WindowFocusUtils, so each callback makes
 * exactly one onFocused or onUnfocused call.
 */
public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final Activity activity;
    public final View view;

    public WindowFocusListener(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override // android.view.ViewTreeObserver.OnWindowFocusChangeListener
    public final void onWindowFocusChanged(boolean hasFocus) {
        View view = this.view;
        Activity activity = this.activity;
        int i = MetricsHelper.shippingAddress;
        // Only a shown view in a focused window counts as focused
        if (view.isShown() && hasFocus) {
            WindowFocusUtils.onFocused(activity);
        } else {
            WindowFocusUtils.onUnfocused(activity);
        }
    }
}
