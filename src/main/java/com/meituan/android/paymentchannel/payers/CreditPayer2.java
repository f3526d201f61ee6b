/*
 * A payer whose execute performs no payment work and only notifies PaymentChannelManager of status
 * 1, with no failure info, for the "credit" channel.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paymentchannel.PaymentChannelManager;

public final class CreditPayer2 implements Payer {

    @Override
    public final void execute(Activity activity, String payAffix, String params) {
        PaymentChannelManager.getInstance().notifyPayResult(activity, "credit", 1, null);
    }
}
