/*
 * Wraps a CashierParams fixed at construction and returns that same reference every time
 * getCashierParams is called.
 */
package com.meituan.android.cashier.activity;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.process.CashierParamsEvent;

public final class CashierParamsProvider implements CashierParamsEvent {

    public final CashierParams params;

    public CashierParamsProvider(CashierParams params) {
        this.params = params;
    }

    @Override
    public final CashierParams getCashierParams() {
        return params;
    }
}
