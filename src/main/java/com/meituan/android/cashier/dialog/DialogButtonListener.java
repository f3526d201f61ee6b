/*
 * Routes a primary-button click by the type given at construction: 0 treats the target as a
 * PopCashierDialog, 1 as a WarningDialog, and any other value as an OuterMobileIndexFragment. The
 * target is cast on every click, so a type that doesn't match its target throws a
 * ClassCastException.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.passport.dialogs.WarningDialog;
import com.meituan.passport.outer.OuterMobileIndexFragment;

public final class DialogButtonListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public DialogButtonListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // type selects which target's click handling runs
        switch (type) {
            case 0:
                PopCashierDialog dialog = (PopCashierDialog) target;
                // The dialog is dismissed before the listener runs, so it closes even when no
                // listener is set.
                dialog.dismiss();
                PopCashierDialog.OnDialogClickListener listener = dialog.listener;
                if (listener != null) {
                    listener.onSubmit(dialog.dialogInfo.getSubmitUrl());
                    // The dispatch code is reported only when a listener received the submit URL,
                    // while the click log below runs on every click.
                    CatUtils.reportCode("paybiz_dispatch_cashier", 200);
                }
                AnalyseUtils.logClick("b_oysht4uc", null);
                break;
            case 1:
                WarningDialog.onPrimaryClick((WarningDialog) target, v);
                break;
            default:
                OuterMobileIndexFragment.onPrimaryAction((OuterMobileIndexFragment) target);
                break;
        }
    }

}
