/*
 * Handles the secondary button of the type-1 dialog built by MTPayDialogHandler. A click logs the
 * event, cancels the dialog, tells the router through the handler's callback that the dialog was
 * dismissed, and then opens the redirect URL from the pop detail.
 */
package com.meituan.android.cashier.newrouter.mtpaydialog;

import android.app.Dialog;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.model.bean.PopDetailInfo;
import com.meituan.android.cashier.newrouter.CashierRouter;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.StatisticsUtils;

public final class RemoveLimitClickListener implements BasePayDialog.OnButtonClickListener {

    public final MTPayDialogHandler handler;
    public final PopDetailInfo detailInfo;

    /**
     * The detail is captured when the dialog is built, so the URL opened is the one belonging to
     * the dialog that was shown.
     */
    public RemoveLimitClickListener(MTPayDialogHandler handler, PopDetailInfo detailInfo) {
        this.handler = handler;
        this.detailInfo = detailInfo;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        MTPayDialogHandler handler = this.handler;
        PopDetailInfo detailInfo = this.detailInfo;
        CashierStatistics.reportEvent("c_pay_jjckzxmj", "b_pay_2royud7a_mc", "解止付申诉弹窗-申请解除限制", null, StatisticsUtils.EventType.CLICK, handler.getCashierParams().getCashierUniqueId());
        dialog.cancel();
        ((CashierRouter.DialogCallback) handler.callback).onDialogDismissed();
        // Navigation comes last, after the dialog is closed and the router has been notified.
        AppUtils.openUrlOrPage(handler.getActivity(), detailInfo.getRedirectUrl(), false);
    }
}
