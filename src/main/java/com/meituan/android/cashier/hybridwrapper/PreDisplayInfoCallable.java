/*
 * Returns the pre-display NSF response from the adapter's cashier params as a string. onInvoke
 * runs it through SafeExecutor.runSafely and attaches a non-empty result to the hybrid cashier
 * setting.
 */
package com.meituan.android.cashier.hybridwrapper;

import java.util.concurrent.Callable;

public final class PreDisplayInfoCallable implements Callable {

    public final HybridStandardCashierRouterAdapter adapter;

    public PreDisplayInfoCallable(final HybridStandardCashierRouterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object call() {
        return adapter.getCashierParams().preDisplayInfoParser().getNsfResponse().toString();
    }
}
