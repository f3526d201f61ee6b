package com.meituan.android.paybase.moduleinterface.payment;

import android.app.Activity;

/**
 * One pay channel: opens the channel's pay for the pay data the server gave (a URL or the
 * channel's parameters); the channel reports back through the pay channel manager.
 */
public interface Payer {

    void execute(Activity activity, String payData, String tradeNo);
}
