/*
 * Launches the Alipay HK wallet by opening a scheme URL taken from the order JSON, and reports
 * failures to PaymentChannelManager under the alipayhk_app channel. execute first checks that the
 * wallet is installed, then extracts scheme_url, then starts a VIEW intent. Each failure goes
 * through notifyPayFailure with its own error code string. A successful launch is recorded as an
 * event, and when the activity implements ThirdPayListener and is not finishing, it is told the
 * third-party payment started.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.hybridcashier.utils.CashierUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.moduleinterface.payment.ThirdPayListener;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付宝hk
 */
public final class AlipayHkPayer implements Payer {

    @Override
    public final void execute(Activity activity, String orderInfo, String orderId) {
        // A null activity returns with no failure notice, unlike every later exit.
        if (activity == null) {
            return;
        }
        // A missing wallet shows a toast and reports 10003 before any parsing happens.
        if (!CashierUtils.isAlipayWalletInstalled(activity)) {
            ToastUtils.showToast(activity,
                    activity.getString(R.string.paymentchannel__alipay_hk__not_installed));
            notifyPayFailure(activity, "10003", "APP未安装");
            return;
        }
        // Malformed JSON is swallowed and leaves url null, and optString returns an empty string
        // for a missing key; both end in the 10001 empty-url failure below.
        String url = null;
        if (!TextUtils.isEmpty(orderInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(orderInfo);

                url = jsonObject.optString("scheme_url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(url)) {
            notifyPayFailure(activity, "10001", "url为空");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is added so the wallet is started in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            HashMap<String, Object> lab = new HashMap<>();
            lab.put("pay_type", "alipayhk_app");
            lab.put("trade_no", orderId);
            b_2.i0("三方支付方式调起终点", lab);
            CatReporter.reportEvent("thirdpay_call_succ", lab, null);

            // The listener is reached only after startActivity and both event reports finish; an
            // exception anywhere in this block skips it and reports 10000 instead.
            if (activity instanceof ThirdPayListener && !activity.isFinishing()) {
                ((ThirdPayListener) activity).onThirdPayStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyPayFailure(activity, "10000", "未知错误");
        }
    }

    /**
     * Wraps the string code and message in a PayFailInfo and passes it to PaymentChannelManager
     * with the alipayhk_app channel name and a numeric code of 0.
     */
    public final void notifyPayFailure(Activity activity, String errorCode, String errorMsg) {
        PayFailInfo payFailInfo = new PayFailInfo();
        payFailInfo.setErrorCodeString(errorCode);
        payFailInfo.setMsg(errorMsg);
        PaymentChannelManager.getInstance().onPayFail(activity, "alipayhk_app", 0, payFailInfo);
    }
}
