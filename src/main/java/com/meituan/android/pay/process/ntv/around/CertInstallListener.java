/*
 * Handles the result of the certificate install started from the agreement-page result (request
 * code 27), and lets the user continue paying afterwards. A status of "1" shows a success dialog.
 * Every other status, and onFailure, closes progress and shows the install-failure dialog.
 * onContinuePayClick restarts cashier auth and routes the signing result through the shared
 * CfcaFlowController, which holds the activity, progress dialog and callback state.
 */
package com.meituan.android.pay.process.ntv.around;

import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.hellodialog.CfcaDownloadDialog;
import com.meituan.android.pay.model.CFCAModel.CertDownloadInfo;
import com.meituan.android.pay.process.CertDownloadCallback;
import com.meituan.android.pay.process.SignResultCallback;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.cashier.newrouter.CashierCallbackHandler;
import com.meituan.retail.v.android.R;

public final class CertInstallListener implements CertDownloadCallback {
    /**
     * Logs the click, shows progress, then runs cashier auth again. If a caller callback was
     * stored by startInstallWithCallback, the result goes straight to it. Otherwise a new
     * PayResultListener takes the result on to startSignedPay.
     */
    public static void onContinuePayClick(CertInstallListener certInstallListener) {
        AnalyseReporter.logModelClick("c_PJmoK", "b_pay_28t598mg_mc", "数字证书验证安装成功引导继续支付弹窗", null, NetworkUtils.getUniqueId(certInstallListener.controller.activity));
        CfcaFlowController cfcaFlowController = certInstallListener.controller;
        cfcaFlowController.showProgress(cfcaFlowController.activity);
        SignResultCallback signResultCallback = cfcaFlowController.payCallback;
        if (signResultCallback != null) {
            cfcaFlowController.helper.startCashierAuth(signResultCallback);
        } else {
            cfcaFlowController.helper.startCashierAuth(new PayResultListener(cfcaFlowController));
        }
    }

    @Override // com.meituan.android.pay.process.CertDownloadCallback
    public final void onFailure() {
        // Progress was shown before helper.startAuth in handleActivityResult, so it must be closed
        // before the failure dialog appears.
        this.controller.dismissProgress(this.controller.activity);
        CfcaFlowController.showInstallFailDialog(this.controller, this.controller.activity);
    }

    @Override // com.meituan.android.pay.process.CertDownloadCallback
    public final void onSuccess(CertDownloadInfo certDownloadInfo) {
        this.controller.dismissProgress(this.controller.activity);
        // Only the exact status "1" counts as installed. A null or any other status falls through
        // to the same failure dialog that onFailure shows.
        if (TextUtils.equals(certDownloadInfo.getStatus(), "1")) {
            AnalyseReporter.logModelView("c_PJmoK", "b_pay_28t598mg_mv", "数字证书验证安装成功引导继续支付弹窗", null, NetworkUtils.getUniqueId(this.controller.activity));
            BasePayDialog.Builder cfcaDownloadDialogBuilder = new CfcaDownloadDialog.CfcaDownloadDialogBuilder(this.controller.activity);
            cfcaDownloadDialogBuilder.setTitle(this.controller.activity.getString(R.string.mpay__cfca_download_succ_dialog_title));
            cfcaDownloadDialogBuilder.setMessage(this.controller.activity.getString(R.string.mpay__cfca_download_succ_dialog_tip));
            cfcaDownloadDialogBuilder.setPrimaryButton(this.controller.activity.getString(R.string.mpay__cfca_download_succ_dialog_button_text), new CashierCallbackHandler(this, 2));
            cfcaDownloadDialogBuilder.build().show();
            return;
        }
        // dismissProgress already ran at the top of this method, so by this point there is no
        // showing dialog and this call has no effect.
        this.controller.dismissProgress(this.controller.activity);
        CfcaFlowController.showInstallFailDialog(this.controller, this.controller.activity);
    }
    /**
     * Every dialog, progress call and auth request in this listener goes through this controller.
     */
    public final CfcaFlowController controller;

    public CertInstallListener(CfcaFlowController cfcaFlowController) {
        this.controller = cfcaFlowController;
    }
}
