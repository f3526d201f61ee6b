/*
 * Handles the first certificate status check that startInstall runs, and builds guide dialogs from
 * the BankInfo popup texts. Status "0" signs at once. Status "1" and status "2" with a download
 * URL each show a guide dialog whose close action and buttons go to listeners built from this
 * callback. Any other status, missing popup texts, or onError leads to showInstallError. The
 * static onMinorButtonClick and onDialogDismiss both end the flow through finishWithError.
 */
package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.neohybrid.protocol.config.DiagnosticDialogAdapter;
import com.meituan.android.neohybrid.protocol.config.FieldResolverAdapter;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.hellodialog.CfcaDownloadDialog;
import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.process.CertStatusCallback;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

public final class CfcaVerifyCallback implements CertStatusCallback {
    /**
     * getCfcaPopupInfo() is called without a null check. This holds only because the dialogs are
     * built after onCertStatus has confirmed that bankInfo and its popup info are non-null.
     */
    public static void onMinorButtonClick(CfcaVerifyCallback cfcaVerifyCallback, BankInfo bankInfo, Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        String minorButton = bankInfo.getCfcaPopupInfo().getMinorButton();
        // The literal is non-empty, so only a null minor-button text keeps button_name out of the
        // log.
        if (!TextUtils.isEmpty("button_name") && minorButton != null) {
            params.put("button_name", minorButton);
        }
        AnalyseReporter.logModelClick("c_PJmoK", "b_pay_ozrn492d_mc", "引导数字证书验证弹窗", params, NetworkUtils.getUniqueId(activity));
        cfcaVerifyCallback.owner.finishWithError(activity);
    }

    /**
     * Dismissing the guide dialog is treated the same as declining it.
     */
    public static void onDialogDismiss(CfcaVerifyCallback cfcaVerifyCallback, Activity activity) {
        cfcaVerifyCallback.owner.finishWithError(activity);
    }

    @Override
    public final void onCertStatus(CertStatusInfo certStatusInfo) {
        // Progress stays open here; the sign-result callback closes it.
        if (TextUtils.equals(certStatusInfo.getStatus(), "0")) {
            CfcaFlowController.dispatchSignResult(this.owner, certStatusInfo);
        } else if (TextUtils.equals(certStatusInfo.getStatus(), "1")) {
            this.owner.dismissProgress(this.activity);
            BankInfo bankInfo = this.bankInfo;
            // Title, tip, main button and an agreement URL are all required. The minor button is
            // not checked and may be empty. If any required value is missing, the dialog is
            // skipped and showInstallError runs instead.
            if (bankInfo == null || bankInfo.getCfcaPopupInfo() == null || TextUtils.isEmpty(this.bankInfo.getCfcaPopupInfo().getPageTitle()) || TextUtils.isEmpty(this.bankInfo.getCfcaPopupInfo().getPageTip()) || TextUtils.isEmpty(this.bankInfo.getCfcaPopupInfo().getMainButton()) || TextUtils.isEmpty(this.owner.certAgreementUrl)) {
                this.owner.dismissProgress(this.activity);
                this.owner.showInstallError(this.activity);
                return;
            }
            AnalyseReporter.logModelView("c_PJmoK", "b_pay_ozrn492d_mv", "引导数字证书验证弹窗", null, NetworkUtils.getUniqueId(this.activity));
            BasePayDialog.Builder cfcaDownloadDialogBuilder = new CfcaDownloadDialog.CfcaDownloadDialogBuilder(this.activity);
            cfcaDownloadDialogBuilder.setCloseListener(new ExceptionDialogListener(this, this.activity));
            cfcaDownloadDialogBuilder.setTitle(this.bankInfo.getCfcaPopupInfo().getPageTitle());
            cfcaDownloadDialogBuilder.setMessage(this.bankInfo.getCfcaPopupInfo().getPageTip());
            // Both button listeners receive this callback, the BankInfo and the activity.
            cfcaDownloadDialogBuilder.setPrimaryButton(this.bankInfo.getCfcaPopupInfo().getMainButton(), new CfcaRetryClickListener(this, this.bankInfo, this.activity));
            cfcaDownloadDialogBuilder.setPrimaryButtonColor(ContextCompat.getColor(this.activity, R.color.black));
            cfcaDownloadDialogBuilder.setSecondaryButton(this.bankInfo.getCfcaPopupInfo().getMinorButton(), new CfcaGuideClickListener(this, this.bankInfo, this.activity));
            cfcaDownloadDialogBuilder.build().show();
        } else if (!TextUtils.equals(certStatusInfo.getStatus(), "2") || TextUtils.isEmpty(certStatusInfo.getDownloadUrl())) {
            this.owner.dismissProgress(this.activity);
            this.owner.showInstallError(this.activity);
        } else {
            this.owner.dismissProgress(this.activity);
            BankInfo bankInfo = this.bankInfo;
            // Same checks as the status "1" branch, except that no agreement URL is required on
            // this path.
            if (bankInfo == null || bankInfo.getCfcaPopupInfo() == null || TextUtils.isEmpty(this.bankInfo.getCfcaPopupInfo().getPageTitle()) || TextUtils.isEmpty(this.bankInfo.getCfcaPopupInfo().getPageTip()) || TextUtils.isEmpty(this.bankInfo.getCfcaPopupInfo().getMainButton())) {
                this.owner.dismissProgress(this.activity);
                this.owner.showInstallError(this.activity);
                return;
            }
            AnalyseReporter.logModelView("c_PJmoK", "b_pay_ozrn492d_mv", "引导数字证书验证弹窗", null, NetworkUtils.getUniqueId(this.activity));
            BasePayDialog.Builder downloadDialogBuilder = new CfcaDownloadDialog.CfcaDownloadDialogBuilder(this.activity);
            downloadDialogBuilder.setCloseListener(new FieldResolverAdapter(this, this.activity));
            downloadDialogBuilder.setTitle(this.bankInfo.getCfcaPopupInfo().getPageTitle());
            downloadDialogBuilder.setMessage(this.bankInfo.getCfcaPopupInfo().getPageTip());
            // Only the primary listener on this path also gets certStatusInfo, which carries the
            // download URL.
            downloadDialogBuilder.setPrimaryButton(this.bankInfo.getCfcaPopupInfo().getMainButton(), new CfcaDownloadClickListener(this, this.bankInfo, this.activity, certStatusInfo));
            downloadDialogBuilder.setPrimaryButtonColor(ContextCompat.getColor(this.activity, R.color.black));
            downloadDialogBuilder.setSecondaryButton(this.bankInfo.getCfcaPopupInfo().getMinorButton(), new DiagnosticDialogAdapter(this, this.bankInfo, this.activity));
            downloadDialogBuilder.build().show();
        }
    }

    @Override
    public final void onError(Throwable th) {
        this.owner.dismissProgress(this.activity);
        this.owner.showInstallError(this.activity);
    }
    public final Activity activity;
    /**
     * This may be null, because startInstall accepts a null BankInfo. A null value sends statuses
     * "1" and "2" to showInstallError.
     */
    public final BankInfo bankInfo;
    public final CfcaFlowController owner;

    public CfcaVerifyCallback(CfcaFlowController owner, Activity activity, BankInfo bankInfo) {
        this.owner = owner;
        this.activity = activity;
        this.bankInfo = bankInfo;
    }
}
