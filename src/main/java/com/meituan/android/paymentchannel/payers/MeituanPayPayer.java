/*
 * Records through NativeCodeRemovalMonitor that this execute ran, then passes payAffix, params and
 * the fixed value 1313 to a PayLaunchUtils start method; no result is posted here.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

public final class MeituanPayPayer implements Payer {

    @Override
    public final void execute(Activity activity, String payAffix, String params) {
        NativeCodeRemovalMonitor.reportClassMethod("MeituanPayPayer", "execute");
        com.meituan.android.pay.utils.PayLaunchUtils.startMeituanPay(activity, payAffix, params, 1313);
    }
}
