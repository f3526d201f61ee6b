package com.meituan.android.cashier.dialog;

import android.view.View;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.pay.desk.payment.fragment.PaymentFragment;
import com.meituan.android.paybase.utils.StatisticsUtils;

/**
 * Chosen by kind. 0 dismisses the target guide dialog to pay with an existing payment (the home
 * page's WebViewProgressView), then reports a click event with its extra params and unique id.
 * Any other value passes a PaymentFragment.ViewHolder to handleClick. A mismatched target throws
 * ClassCastException.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                WebViewProgressView guideDialog = (WebViewProgressView) this.target;
                guideDialog.dismiss();
                CashierStatistics.reportEvent("c_PJmoK", "b_pay_ofkpwvjx_mc", "\u5f15\u5bfc\u4f7f\u7528\u5df2\u6709\u652f\u4ed8\u65b9\u5f0f\u5f39\u7a97-\u4e3b\u6309\u94ae-\u5173\u95ed\u6309\u94ae", guideDialog.extraParams, StatisticsUtils.EventType.CLICK, guideDialog.getUniqueId());
                return;
            default:
                PaymentFragment.handleClick((PaymentFragment.ViewHolder) this.target);
                return;
        }
    }

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
