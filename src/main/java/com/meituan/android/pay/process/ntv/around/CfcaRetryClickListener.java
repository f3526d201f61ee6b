/*
 * One class serves two callbacks through three untyped fields, so each instance works only in the
 * role it was built for. The button role reports the main-button click and opens the flow
 * controller's certificate agreement URL. The ticket role passes a ticket pair to the Yoda confirm
 * handler.
 */
package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.RequestCodeCallbackHandler;
import com.meituan.passport.handler.resume.YodaConfirmHandler;

import java.util.HashMap;

public final class CfcaRetryClickListener implements BasePayDialog.OnButtonClickListener, RequestCodeCallbackHandler.TicketListener {

    /**
     * A CfcaVerifyCallback in the button role and a YodaConfirmHandler in the ticket role; mixing
     * roles makes the casts below throw ClassCastException.
     */
    public final Object owner;
    public final Object data;
    public final Object payload;

    public CfcaRetryClickListener(Object owner, Object activity, Object payload) {
        this.owner = owner;
        // data gets the BankInfo or the FragmentActivity, and payload gets the Activity or the
        // ApiException.
        this.data = activity;
        this.payload = payload;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        CfcaVerifyCallback callback = (CfcaVerifyCallback) owner;
        BankInfo bankInfo = (BankInfo) data;
        Activity activity = (Activity) payload;
        HashMap<String, Object> map = new HashMap<>();
        String mainButton = bankInfo.getCfcaPopupInfo().getMainButton();
        if (!TextUtils.isEmpty("button_name") && mainButton != null) {
            map.put("button_name", mainButton);
        }
        AnalyseReporter.reportModuleClick("c_PJmoK", "b_pay_ozrn492d_mc",
                "\u5f15\u5bfc\u6570\u5b57\u8bc1\u4e66\u9a8c\u8bc1\u5f39\u7a97", map,
                NetworkUtils.getPageKey(activity));
        CfcaFlowController flow = callback.owner;
        // The page is launched before the dismiss, and request code 27 differs from the download
        // listener's 25.
        AppUtils.openUrlOrPageForResult(flow.activity, flow.certAgreementUrl, 27);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void retryResume(String dpopTicket, String dpopSignData) {
        YodaConfirmHandler.startYodaConfirm((YodaConfirmHandler) owner, (FragmentActivity) data,
                (ApiException) payload, dpopTicket, dpopSignData);
    }
}
