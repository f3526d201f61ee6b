package com.meituan.android.pay.fragment;

import android.view.View;

import com.meituan.passport.dialogs.ForgetPasswordDialog;

/**
 * App code the shrinker placed in this package: a click listener whose type picks what it does.
 * Type 1 expects a ForgetPasswordDialog and is its recommended SMS login button: the listener's onCancel, then closes
 * (ForgetPasswordDialog.cancelAndDismiss).
 */
public final class PayClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int type;

    public PayClickDispatcher(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        if (type == 1) {
            ForgetPasswordDialog.cancelAndDismiss((ForgetPasswordDialog) target);
        }
    }
}
