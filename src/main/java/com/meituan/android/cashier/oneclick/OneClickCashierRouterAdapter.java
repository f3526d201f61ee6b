package com.meituan.android.cashier.oneclick;

import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;

/**
 * Router adapter of the one-click cashier (ServiceLoader key oneclickpay). The tree names only its
 * control-change step; it keeps the base adapter's validation, which fails, so the router
 * downgrades to the next cashier.
 */
public class OneClickCashierRouterAdapter extends CashierRouterAdapter {

    /** The adapter's control-change step. Nothing in the tree posts it, and it tells no more of it. */
    public static void kdControlChange(OneClickCashierRouterAdapter adapter) {
    }
}
