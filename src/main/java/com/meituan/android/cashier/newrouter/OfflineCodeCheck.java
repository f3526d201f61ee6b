package com.meituan.android.cashier.newrouter;

import com.meituan.android.paybase.utils.ResultUtils;

/**
 * Names the flow whose native code the offline check is asked about: the cashier run of the
 * adapter.
 */
public final class OfflineCodeCheck implements ResultUtils.ThrowingSupplier<String> {
    public final NativeStandardCashierRouterAdapter adapter;

    public OfflineCodeCheck(NativeStandardCashierRouterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public String get() {
        return adapter.getCashierUniqueId();
    }
}
