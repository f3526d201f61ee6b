/*
 * Reports its own class and method name to NativeCodeRemovalMonitor on each call, then hands the
 * activity and the raw paymentData, unparsed, to PayUtils.startPay.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.pay.utils.PayUtils;
import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

public final class CombineValueCardPayer implements Payer {

    @Override
    public final void execute(Activity activity, String paymentData, String orderId) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineValueCardPayer", "execute");
        PayUtils.startPay(activity, paymentData);
    }
}
