/*
 * Mirrors DialogButtonListener for the secondary or cancel action: type 0 treats the target as a
 * PopCashierDialog, 1 as a WarningDialog, and any other value as an OuterMobileIndexFragment. The
 * target is cast on each click, so type and target must match.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.util.CashierAnalytics;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.passport.dialogs.WarningDialog;
import com.meituan.passport.outer.OuterMobileIndexFragment;

public final class DialogCancelListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public DialogCancelListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }


    @Override
    public final void onClick(View v) {
        // type selects which target's click handling runs
        switch (type) {
            case 0:
                PopCashierDialog dialog = (PopCashierDialog) target;
                // The dialog is dismissed whether or not a listener is set.
                dialog.dismiss();
                if (dialog.listener != null) {
                    // Cancel statistics are sent only when the owner activity is an
                    // MTCashierActivity; other owners still get the onCancel callback.
                    if (dialog.getOwnerActivity() instanceof MTCashierActivity) {
                        CashierStatistics.reportEvent("pop_cashier_cancel", null, dialog.getUniqueId());
                        CashierAnalytics.onCashierCancel(dialog.getUniqueId());
                    }
                    // The dialog's extra value is passed through unchanged to the listener.
                    dialog.listener.onCancel(dialog.extra);
                }
                // This click is logged on every cancel, whether or not a listener exists.
                AnalyseUtils.logClick("b_efw02ysi", null);
                break;
            case 1:
                WarningDialog.onSecondaryClick((WarningDialog) target, v);
                break;
            default:
                OuterMobileIndexFragment.onSecondaryAction((OuterMobileIndexFragment) target);
                break;
        }
    }

}
