package com.meituan.android.cashier.newrouter;

import com.meituan.android.payrouter.remake.router.context.RouterContext;

/**
 * The native cashier as the standard cashier's router adapter starts it.
 */
public class CashierTask extends NativeCashierAdapter {

    public CashierTask(RouterContext routerContext, NewCashierParams cashierParams) {
        super(routerContext, cashierParams);
    }
}
