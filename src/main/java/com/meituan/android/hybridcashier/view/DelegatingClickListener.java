/*
 * One click listener class whose behaviour is chosen by kind. 0 marks a CreditBannerDialog as
 * clicked and dismisses it, and 1 forwards to LoginActivity$ClickHandler.handleClick. Any other
 * value passes the target and the clicked view to ConfirmDialog.handleClick. The target is cast
 * per kind, so it must match the type that kind expects.
 */
package com.meituan.android.hybridcashier.view;

import android.view.View;

import com.meituan.passport.LoginActivity$ClickHandler;
import com.meituan.passport.dialogs.ConfirmDialog;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                CreditBannerDialog dialog = (CreditBannerDialog) target;
                // Set before dismiss so the event published there reports clickAndDismissed.
                dialog.clicked = true;
                dialog.dismiss();
                break;
            case 1:
                LoginActivity$ClickHandler.handleClick((LoginActivity$ClickHandler) target);
                break;
            default:
                ConfirmDialog.handleClick((ConfirmDialog) target, view);
        }
    }

    public DelegatingClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
