package com.meituan.android.pay.fragment;

import android.view.View;

import com.meituan.passport.dialogs.ForgetPasswordDialog;

/**
 * App code the shrinker placed in this package: a click listener whose type picks what it does.
 * Type 2 expects a ForgetPasswordDialog and is its cancel button: closes without telling the listener
 * (ForgetPasswordDialog.dismissDialog).
 */
public final class PayActionDispatcher implements View.OnClickListener {
    public final Object target;
    public final int type;

    public PayActionDispatcher(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        if (type == 2) {
            ForgetPasswordDialog.dismissDialog((ForgetPasswordDialog) target);
        }
    }
}
