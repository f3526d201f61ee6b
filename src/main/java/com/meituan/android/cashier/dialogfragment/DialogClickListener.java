/*
 * Handles a click on a dialog view in one of two ways, chosen by the integer action code given at
 * construction. Code 0 reports a close-click statistic for the DCEP payment dialog and then
 * cancels it. Any other code simply dismisses the dialog through PayDialogHelper.
 */
package com.meituan.android.cashier.dialogfragment;

import android.app.Dialog;
import android.view.View;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.pay.fragment.PayDialogHelper;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.Objects;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Only 0 selects the reporting-and-cancel path; every other value falls to the plain dismiss.
     */
    public final int action;
    public final Dialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The cast requires that a listener built with action 0 was given a
                // DcepPaymentDialog; any other dialog type throws here.
                DcepPaymentDialogFragment.DcepPaymentDialog dcepPaymentDialog = (DcepPaymentDialogFragment.DcepPaymentDialog) this.dialog;
                Objects.requireNonNull(dcepPaymentDialog);
                CashierStatistics.report("c_pay_h7g2fc35", "b_pay_vkfjg7dc_mc", "DCEP选择半弹窗-关闭", CashierStatistics.baseParams(), StatisticsUtils.EventType.CLICK, dcepPaymentDialog.getStatisticsExtras());
                dcepPaymentDialog.cancel();
                return;
            default:
                PayDialogHelper.dismiss(this.dialog);
                return;
        }
    }

    public DialogClickListener(Dialog dialog, int i) {
        this.action = i;
        this.dialog = dialog;
    }
}
