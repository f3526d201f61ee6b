/*
 * Records through NativeCodeRemovalMonitor that this execute ran, then starts privilege pay via
 * PayLaunchUtils with payAffix; params is unused and no result is posted here.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

public final class PrivilegePayer implements Payer {

    @Override
    public final void execute(Activity activity, String payAffix, String params) {
        NativeCodeRemovalMonitor.reportClassMethod("PrivilegePayer", "execute");
        com.meituan.android.pay.utils.PayLaunchUtils.startPrivilegePay(activity, payAffix);
    }
}
