/*
 * Routes button clicks from three different screens through one listener class. The stored action
 * number picks the branch, and the stored target is cast to that branch's type.
 */
package com.meituan.android.cashier.oneclick.dialog;

import android.view.View;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.sankuai.android.share.common.PermissionDialogFragment;

// Shared click listener; the action index selects which target handles the click.
public final class DialogButtonClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public DialogButtonClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // Action 0 needs a OneClickPayDialog target; any other target type throws
            // ClassCastException when the button is clicked.
            case 0:
                OneClickPayDialog leaveDialogFragment = (OneClickPayDialog) target;
                // Message 2 is sent only when the dialog's handler is set, but the click is logged
                // either way.
                if (leaveDialogFragment.handler != null) {
                    leaveDialogFragment.handler.sendEmptyMessage(2);
                }
                CashierStatistics.logModuleClick("b_pay_nvy4l5vo_mc",
                        null, "c_pay_ohbr8ry1", leaveDialogFragment.buildStatisticsParams());
                break;
            case 1:
                DynamicAccountLoginFragment.handleViewClick((DynamicAccountLoginFragment) target);
                break;
            // Any action other than 0 or 1, including a negative one, takes the
            // permission-settings branch.
            default:
                PermissionDialogFragment.handleOpenSettings((PermissionDialogFragment) target);
        }
    }
}
