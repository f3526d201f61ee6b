/*
 * Opens an Alipay WAP payment page from url through LoginHelper.openPayWebActivity, then records
 * the launch event with pay type alipaywap and the order id. No checks run and no failure is
 * reported, so the event is recorded whenever openPayWebActivity returns without throwing.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.alipay.sdk.m.j.b_2;
import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.moduleinterface.payment.Payer;

import java.util.HashMap;

/**
 * 支付宝wap支付
 */
public final class AlipayWapPayer implements Payer {

    @Override
    public final void execute(Activity activity, String url, String orderId) {
        LoginHelper.openPayWebActivity(activity, url);

        HashMap<String, Object> lab = new HashMap<>();
        lab.put("pay_type", "alipaywap");
        lab.put("trade_no", orderId);
        b_2.i0("三方支付方式调起终点", lab);
        CatReporter.reportEvent("thirdpay_call_succ", lab, null);
    }
}
