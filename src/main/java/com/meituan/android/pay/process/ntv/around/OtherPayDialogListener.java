/*
 * Dialog button listener with two actions chosen by the constructor: type 0 reports a click and
 * ends the flow controller's flow as an error, and type 1 passes the pay exception and the dialog
 * to the button-click handler.
 */
package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.utils.PayExceptionHandler;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.retrofit.PayException;

public final class OtherPayDialogListener implements BasePayDialog.OnButtonClickListener {
    public final int type;
    public final Activity activity;
    /**
     * Holds the CfcaFlowController for type 0 or the PayException for type 1, so the cast used
     * depends on type.
     */
    public final Object payload;

    public OtherPayDialogListener(CfcaFlowController flow, Activity activity) {
        type = 0;
        this.payload = flow;
        this.activity = activity;
    }

    public OtherPayDialogListener(Activity activity, PayException pe) {
        type = 1;
        this.activity = activity;
        this.payload = pe;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        switch (type) {
            // 使用其他支付方式
            case 0: {
                CfcaFlowController flow = (CfcaFlowController) this.payload;
                // Reported with a null parameter map and no button text, unlike the guide
                // listeners.
                AnalyseReporter.reportModuleClick("c_PJmoK", "b_pay_sqehhm2v_mc",
                        "\u70b9\u51fb\u4f7f\u7528\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f", null,
                        NetworkUtils.getPageKey(activity));
                flow.finishWithError(activity);
                break;
            }
            case 1: {
                // Uses onDialogButtonClick, whereas ExceptionDialogListener's type 1 calls
                // onDialogDismissClick with the same arguments.
                PayExceptionHandler.onDialogButtonClick(activity, (PayException) payload, dialog);
            }
        }
    }
}
