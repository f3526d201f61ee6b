/*
 * Records through NativeCodeRemovalMonitor that this execute ran, then starts component pay via
 * PayLaunchUtils with payAffix; params is unused and no result is posted here.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

public final class MeituanComponentPayer implements Payer {

    @Override
    public final void execute(Activity activity, String payAffix, String params) {
        NativeCodeRemovalMonitor.reportClassMethod("MeituanComponentPayer", "execute");
        com.meituan.android.pay.utils.PayLaunchUtils.startComponentPay(activity, payAffix);
    }
}
