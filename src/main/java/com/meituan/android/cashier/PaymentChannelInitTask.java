/*
 * Shared stateless Runnable that initializes payment channels with the application context, but
 * only when PaymentChannelUtils reports that init is needed. Any throwable is printed rather than
 * rethrown, so a failed init never escapes run().
 */
package com.meituan.android.cashier;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paymentchannel.utils.PaymentChannelUtils;

public final class PaymentChannelInitTask implements Runnable {
    public static final PaymentChannelInitTask INSTANCE = new PaymentChannelInitTask();

    @Override
    public final void run() {
        try {
            if (PaymentChannelUtils.needInit()) {
                PaymentChannelUtils.init(PayConfig.getContext().getApplicationContext());
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }
}
