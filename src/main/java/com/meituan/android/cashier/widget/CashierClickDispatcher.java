package com.meituan.android.cashier.widget;

import android.view.View;

import com.meituan.passport.dialogs.ForgetPasswordDialog;

/**
 * App code the shrinker placed in this package: a click listener whose type picks what it does.
 * Type 2 expects a ForgetPasswordDialog and is its password retrieval button: the listener's onConfirm, then closes
 * (ForgetPasswordDialog.confirmAndDismiss).
 */
public final class CashierClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int type;

    public CashierClickDispatcher(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        if (type == 2) {
            ForgetPasswordDialog.confirmAndDismiss((ForgetPasswordDialog) target);
        }
    }
}
