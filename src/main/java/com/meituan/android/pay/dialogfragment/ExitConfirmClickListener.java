/*
 * Handles the confirm button of the exit dialog: it dismisses the dialog, finishes the pay
 * activity with an exit message and result code, and then logs the click.
 */
package com.meituan.android.pay.dialogfragment;

import android.view.View;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.utils.StatisticsUtils;

/**
 * Description : 弹框的listener
 */
public final class ExitConfirmClickListener implements View.OnClickListener {
    public final PayExitDialog dialog;

    @Override
    public final void onClick(View view) {
        PayExitDialog payExitDialog = this.dialog;
        payExitDialog.dismiss();
        PayActivity.finishWithMessage(payExitDialog.activity, "退出签约支付", -11027);
        // Logged after finishing, using the dialog's statistics key and extras, which are still
        // readable once it is dismissed.
        AnalyseReporter.logEvent("c_pay_25o5hq2j", "b_pay_m8ey52j7_mc", "挽留弹框 - 点击确认离开", payExitDialog.statisticsKey, StatisticsUtils.EventType.CLICK, payExitDialog.getStatisticsExtras());
    }

    public ExitConfirmClickListener(PayExitDialog payExitDialog) {
        this.dialog = payExitDialog;
    }
}
