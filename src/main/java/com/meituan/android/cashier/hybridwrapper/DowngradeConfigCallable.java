/*
 * Reads the hybrid predisplay refactor flag from the current PayConfigManager config. The shared
 * INSTANCE is run through SafeExecutor.runSafely when the router adapter picks a downgrade target.
 */
package com.meituan.android.cashier.hybridwrapper;

import com.meituan.android.paybase.downgrading.PayConfigManager;

import java.util.concurrent.Callable;

public final class DowngradeConfigCallable implements Callable {

    public static final DowngradeConfigCallable INSTANCE = new DowngradeConfigCallable();

    @Override
    public final Object call() {
        return PayConfigManager.getInstance().getConfig().isEnableHybridPredisplayRefactor();
    }
}
