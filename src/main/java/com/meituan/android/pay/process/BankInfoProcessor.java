package com.meituan.android.pay.process;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.process.ntv.NtvProcess;
import com.meituan.android.pay.process.ntv.around.CfcaFlowController;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.utils.GsonUtils2;

/**
 * Takes the answer of a signed pay request. An answer that asks for the digital certificate
 * signature again (needDigiCertSignature 1) runs the certificate flow on it; any other answer ends
 * the pay as paid ("is_payed" set), its page message shown and its promotion handed to the caller
 * as "extra".
 */
public final class BankInfoProcessor {

    private BankInfoProcessor() {
    }

    public static void process(Activity activity, BankInfo bankInfo) {
        if (activity == null || bankInfo == null) {
            return;
        }
        if (bankInfo.getNeedDigiCertSignature() == 1 && activity instanceof FragmentActivity) {
            new CfcaFlowController((FragmentActivity) activity).startInstall(activity, bankInfo);
            return;
        }
        PaymentPreferences.putString(activity, "is_payed", NtvProcess.PAYED_VALUE);
        if (!TextUtils.isEmpty(bankInfo.getPageMessage())) {
            ToastUtils.showToast(activity, bankInfo.getPageMessage());
        }
        Intent data = new Intent();
        if (bankInfo.getPromotion() != null) {
            data.putExtra("extra", GsonUtils2.getGsonWithAdapter().toJson(bankInfo.getPromotion()));
        }
        if (!activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
