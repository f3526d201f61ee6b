/*
 * Opens an Alipay payment link directly in the installed Alipay app for the ali_offline_jspay
 * channel. execute checks the app's package name first. If it is present, execute notifies the
 * activity's ThirdPayListener, starts a VIEW intent on paymentData and records the launch event. A
 * missing app shows a toast and reports 10003, and an exception inside the try reports 10000. Both
 * failures go through notifyPayFailure to PaymentChannelManager.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.m.j.b_2;
import com.meituan.retail.client.android.utils.AppInfoUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.moduleinterface.payment.ThirdPayListener;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * 支付宝离线h5支付
 */
public final class AlipayOfflinePayer implements Payer {

    @Override
    public final void execute(Activity activity, String paymentData, String orderId) {
        // paymentData is parsed directly as the URI, not read as JSON as in the HK payer.
        if (AppInfoUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
            try {
                // Here the listener is notified before startActivity, so if the launch throws,
                // onThirdPayStart has already run by the time 10000 is reported.
                if (activity instanceof ThirdPayListener && !activity.isFinishing()) {
                    ((ThirdPayListener) activity).onThirdPayStart();
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paymentData)));

                HashMap<String, Object> lab = new HashMap<>();
                lab.put("pay_type", "ali_offline_jspay");
                lab.put("trade_no", orderId);
                b_2.i0("三方支付方式调起终点", lab);
                CatReporter.reportEvent("thirdpay_call_succ", lab, null);
            } catch (Exception e) {
                e.printStackTrace();
                notifyPayFailure(activity, "10000", "未知错误");
            }
        } else {
            // The toast text comes from a resource, so this branch also needs a non-null activity.
            ToastUtils.showToast(activity,
                    activity.getString(R.string.paymentchannel__alipay_js__not_installed));
            notifyPayFailure(activity, "10003", "APP未安装");
        }
    }

    /**
     * Same shape as the HK payer's failure report, but with channel ali_offline_jspay and numeric
     * code 0.
     */
    public final void notifyPayFailure(Activity activity, String errorCode, String errorMsg) {
        PayFailInfo payFailInfo = new PayFailInfo();
        payFailInfo.setErrorCodeString(errorCode);
        payFailInfo.setMsg(errorMsg);
        PaymentChannelManager.getInstance().onPayFail(activity, "ali_offline_jspay", 0, payFailInfo);
    }

}
