/*
 * Receives the cashier-auth sign result from CertInstallListener.onContinuePayClick when no caller
 * callback was stored. On success it closes progress and passes the page tip to startSignedPay. On
 * failure it closes progress and calls showInstallError.
 */
package com.meituan.android.pay.process.ntv.around;

import com.meituan.android.pay.desk.component.view.PageTipView;
import com.meituan.android.pay.process.SignResultCallback;

public final class PayResultListener implements SignResultCallback {
    // com.meituan.android.pay.process.SignResultCallback
    @Override
    public final void onSuccess(PageTipView pageTipView) {
        this.controller.dismissProgress(this.controller.activity);
        CfcaFlowController.startSignedPay(this.controller, pageTipView);
    }

    // com.meituan.android.pay.process.SignResultCallback
    @Override
    public final void onError(Throwable th) {
        this.controller.dismissProgress(this.controller.activity);
        this.controller.showInstallError(this.controller.activity);
    }
    public final CfcaFlowController controller;

    public PayResultListener(CfcaFlowController cfcaFlowController) {
        this.controller = cfcaFlowController;
    }
}
