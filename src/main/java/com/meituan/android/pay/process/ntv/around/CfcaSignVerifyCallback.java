/*
 * Handles the certificate status after the download page returns (request code 25). Status "0"
 * goes on to signing. Status "1" opens the agreement page for result 27, but only when an
 * agreement URL was saved. Status "2" with a download URL opens that URL again for result 25. Any
 * other status, a missing URL, or onError closes progress and calls showInstallError.
 */
package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;
import com.meituan.android.pay.process.CertStatusCallback;

public final class CfcaSignVerifyCallback implements CertStatusCallback {
    @Override
    public final void onCertStatus(CertStatusInfo certStatusInfo) {
        // Progress is left open on this path; the sign-result callback closes it.
        if (TextUtils.equals(certStatusInfo.getStatus(), "0")) {
            CfcaFlowController.dispatchSignResult(this.controller, certStatusInfo);
        } else if (TextUtils.equals(certStatusInfo.getStatus(), "1")) {
            this.controller.dismissProgress(this.activity);
            if (!TextUtils.isEmpty(this.controller.certAgreementUrl)) {
                CfcaFlowController flowController = this.controller;
                AppUtils.openUrlOrPageForResult(flowController.activity, flowController.certAgreementUrl, 27);
                return;
            }
            this.controller.showInstallError(this.activity);
        } else if (!TextUtils.equals(certStatusInfo.getStatus(), "2") || TextUtils.isEmpty(certStatusInfo.getDownloadUrl())) {
            this.controller.dismissProgress(this.activity);
            this.controller.showInstallError(this.activity);
        } else {
            this.controller.dismissProgress(this.activity);
            CfcaFlowController flowController = this.controller;
            AppUtils.openUrlOrPageForResult(flowController.activity, certStatusInfo.getDownloadUrl(), 25);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        this.controller.dismissProgress(this.activity);
        this.controller.showInstallError(this.activity);
    }
    public final Activity activity;
    public final CfcaFlowController controller;

    public CfcaSignVerifyCallback(CfcaFlowController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }
}
