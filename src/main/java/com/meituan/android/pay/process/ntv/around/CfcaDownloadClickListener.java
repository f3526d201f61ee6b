/*
 * Handles the main button of the certificate guide popup: it reports a click tagged with the main
 * button text, closes the dialog, then opens the certificate status URL for a result.
 */
package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.model.CFCAModel;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.paybase.dialog.BasePayDialog;

import java.util.HashMap;

public final class CfcaDownloadClickListener implements BasePayDialog.OnButtonClickListener {
    // bean
    public final BankInfo bankInfo;
    // 回调
    public final CfcaVerifyCallback owner;
    public final CFCAModel.CertStatusInfo model;
    // 上下文
    public final Activity activity;

    public CfcaDownloadClickListener(CfcaVerifyCallback owner, BankInfo bankInfo,
                                     Activity activity,
                                     CFCAModel.CertStatusInfo model) {
        this.owner = owner;
        this.bankInfo = bankInfo;
        this.activity = activity;
        this.model = model;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        HashMap<String, Object> map = new HashMap<>();
        // Throws if the popup info is null; a null main button text only leaves the reported map
        // empty.
        String mainButton = bankInfo.getCfcaPopupInfo().getMainButton();
        if (!TextUtils.isEmpty("button_name") && mainButton != null) {
            map.put("button_name", mainButton);
        }
        AnalyseReporter.reportModuleClick("c_PJmoK", "b_pay_ozrn492d_mc",
                "\u5f15\u5bfc\u6570\u5b57\u8bc1\u4e66\u9a8c\u8bc1\u5f39\u7a97", map,
                NetworkUtils.getPageKey(activity));
        // A null dialog skips only the dismiss; the report and the launch still run.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Launches from the flow controller's activity, reached through the callback's owner, not
        // from the activity field used for the page key; request code 25 differs from the retry
        // listener's 27.
        AppUtils.openUrlOrPageForResult(owner.owner.activity, model.getUrl(), 25);
    }
}
