/*
 * Handles the pay-now tap in the DCEP selection half-dialog. It first reports the click, adding
 * the selected bank's name. It then checks the payment held by the dialog. If that payment or its
 * card info is missing, it shows an error toast. Otherwise it passes the payment and the
 * fragment's paymentType to the owning fragment's showCardInfo.
 */
package com.meituan.android.cashier.dialogfragment;

import android.view.View;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.model.bean.DCEPPayment;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.paycommon.lib.widgets.BaseClickListener;

import java.util.HashMap;

public final class PayNowClickListener extends BaseClickListener {
    public final DcepPaymentDialogFragment.DcepPaymentDialog holder;

    @Override // com.meituan.android.paycommon.lib.widgets.BaseClickListener
    public final void onViewClick(View view) {
        HashMap<String, Object> baseParams = CashierStatistics.baseParams();
        DCEPPayment selectedPayment = this.holder.payment;
        // An empty bank_name stands in when nothing is selected, so the report below is still
        // sent.
        baseParams.put("bank_name", selectedPayment != null ? selectedPayment.getName() : "");
        CashierStatistics.report("c_pay_h7g2fc35", "b_pay_h4ezb2s6_mc", "DCEP选择半弹窗-立即付款", baseParams, StatisticsUtils.EventType.CLICK, this.holder.getStatisticsExtras());
        // The report above runs before this check, so a tap counts even when it ends in the error
        // toast.
        if (this.holder.payment == null || this.holder.payment.getCardInfo() == null) {
            ToastUtils.showToastWithSubMessage(this.holder.fragment.getPayContext(), "支付异常，请稍后再试", "", ToastUtils.ToastType.TOAST_TYPE_COMMON);
        } else {
            // The payment's card info is known to be non-null here, because the check above guards
            // this call.
            this.holder.fragment.showCardInfo(this.holder.payment, null, this.holder.fragment.paymentType);
        }
    }

    public PayNowClickListener(DcepPaymentDialogFragment.DcepPaymentDialog dcepPaymentDialog) {
        this.holder = dcepPaymentDialog;
    }
}
