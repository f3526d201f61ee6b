/*
 * Routes a click to one of three static handleDialogClick methods chosen by the int given at
 * construction, passing target, which must match the type that case casts to.
 */
package com.meituan.android.cashier.widget;

import android.view.View;

import com.meituan.android.pay.dialogfragment.PayExitDialog;
import com.meituan.passport.LoginActivity;

public final class DialogClickListener implements View.OnClickListener {
    public final int callbackType;
    public final Object target;

    public DialogClickListener(Object obj, int i) {
        this.callbackType = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.callbackType) {
            case 0:
                CashierWidget.handleDialogClick((CashierWidget) this.target);
                return;
            case 1:
                PayExitDialog.handleDialogClick((PayExitDialog) this.target);
                return;
            // Every callbackType other than 0 or 1 reaches here, so target must be a LoginPanel or
            // the cast throws ClassCastException.
            default:
                LoginActivity.LoginPanel.handleDialogClick((LoginActivity.LoginPanel) this.target);
                return;
        }
    }
}
