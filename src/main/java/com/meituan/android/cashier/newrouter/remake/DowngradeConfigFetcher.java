/*
 * Callable singleton that reads the downgrade config from PayConfigManager, so CashierDecision can
 * run the lookup through SafeExecutor.runSafely.
 */
package com.meituan.android.cashier.newrouter.remake;

import com.meituan.android.paybase.downgrading.PayConfigManager;

import java.util.concurrent.Callable;

public final class DowngradeConfigFetcher implements Callable {
    public static final DowngradeConfigFetcher INSTANCE = new DowngradeConfigFetcher();

    @Override
    public final Object call() {
        return PayConfigManager.getInstance().getConfig().getDowngradeConfig();
    }
}
