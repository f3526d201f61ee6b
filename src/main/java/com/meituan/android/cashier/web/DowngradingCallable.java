/*
 * Supplies the web cashier configuration as a Callable, reading it from the shared
 * PayConfigManager configuration afresh on each call.
 */
package com.meituan.android.cashier.web;

import com.meituan.android.paybase.downgrading.PayConfigManager;

import java.util.concurrent.Callable;

public final class DowngradingCallable implements Callable {
    // shared stateless instance
    public static final DowngradingCallable instance = new DowngradingCallable();

    @Override
    public final Object call() {
        return PayConfigManager.getInstance().getConfig().getWebCashierConfig();
    }
}
