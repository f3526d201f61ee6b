/*
 * Hands payment to LoginHelper.openPayWebActivity with payAffix; params is ignored and no result
 * is posted from here.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.android.paybase.moduleinterface.payment.Payer;

public final class DianpingPayer implements Payer {

    @Override
    public final void execute(Activity activity, String payAffix, String params) {
        LoginHelper.openPayWebActivity(activity, payAffix);
    }
}
