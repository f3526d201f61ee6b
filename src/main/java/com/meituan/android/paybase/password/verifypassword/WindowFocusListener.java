package com.meituan.android.paybase.password.verifypassword;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.android.paybase.utils.WindowFocusUtils;

/**
 * Forwards the activity's window focus changes to WindowFocusUtils: onFocused while the view is
 * shown in a focused window, onUnfocused once the view is no longer shown.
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
        // Only a shown view in a focused window counts as focused; losing the focus while the view
        // is still shown (recents, home) keeps the window secure
        if (view.isShown() && hasFocus) {
            WindowFocusUtils.onFocused(activity);
        } else if (!view.isShown()) {
            WindowFocusUtils.onUnfocused(activity);
        }
    }
}
