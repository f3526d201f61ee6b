/*
 * Initialization hook that defers payment-channel setup. It posts the shared
 * PaymentChannelInitTask to the main looper to run about 5000 ms later, so init itself returns at
 * once.
 */
package com.meituan.android.cashier;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.android.paycommon.lib.IInitSDK;

public class StandardCashierInit implements IInitSDK {
    @Override
    public final void init(@NonNull Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        PaymentChannelInitTask paymentChannelInitTask = PaymentChannelInitTask.INSTANCE;
        handler.postDelayed(paymentChannelInitTask, 5_000L);
    }
}
