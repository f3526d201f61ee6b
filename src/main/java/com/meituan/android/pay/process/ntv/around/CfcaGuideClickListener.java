/*
 * Handles the minor button of the certificate guide popup: it reports a click under the same ids
 * as the main button, tagged with the minor button text, then ends the flow as an error.
 */
package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.paybase.dialog.BasePayDialog;

import java.util.HashMap;

public final class CfcaGuideClickListener implements BasePayDialog.OnButtonClickListener {
    // bean
    public final BankInfo bankInfo;
    // 回调
    public final CfcaVerifyCallback owner;
    // 上下文
    public final Activity activity;

    public CfcaGuideClickListener(CfcaVerifyCallback owner, BankInfo bankInfo,
                                  Activity activity) {
        this.owner = owner;
        this.bankInfo = bankInfo;
        this.activity = activity;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        HashMap<String, Object> map = new HashMap<>();
        // Only the button text differs from the download listener's report; a null text leaves the
        // map empty.
        String minorButton = bankInfo.getCfcaPopupInfo().getMinorButton();
        if (!TextUtils.isEmpty("button_name") && minorButton != null) {
            map.put("button_name", minorButton);
        }
        AnalyseReporter.reportModuleClick("c_PJmoK", "b_pay_ozrn492d_mc",
                "\u5f15\u5bfc\u6570\u5b57\u8bc1\u4e66\u9a8c\u8bc1\u5f39\u7a97", map,
                NetworkUtils.getPageKey(activity));
        // Unlike the main-button path, the dialog is not dismissed here; the flow controller's
        // finishWithError receives this listener's activity.
        owner.owner.finishWithError(activity);
    }
}
