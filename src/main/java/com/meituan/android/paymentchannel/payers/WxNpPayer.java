/*
 * A payer whose execute only notifies PaymentChannelManager of status 1, with no failure info, for
 * the "wxnppay" channel.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paymentchannel.PaymentChannelManager;

public final class WxNpPayer implements Payer {

  @Override
  public final void execute(Activity activity, String payAffix, String params) {
    PaymentChannelManager.getInstance().notifyPayResult(activity, "wxnppay", 1, null);
  }
}
