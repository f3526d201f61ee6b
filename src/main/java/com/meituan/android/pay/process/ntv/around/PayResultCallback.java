/*
 * Receives the sign result started by dispatchSignResult when no caller callback was stored. On
 * success it closes progress and passes the signed page tip to startSignedPay. On failure it
 * closes progress and reports through showInstallError.
 */
package com.meituan.android.pay.process.ntv.around;

import com.meituan.android.pay.desk.component.view.PageTipView;
import com.meituan.android.pay.process.SignResultCallback;

public final class PayResultCallback implements SignResultCallback {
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

    public PayResultCallback(CfcaFlowController cfcaFlowController) {
        this.controller = cfcaFlowController;
    }
}
