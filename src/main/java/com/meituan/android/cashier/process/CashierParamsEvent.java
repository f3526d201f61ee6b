package com.meituan.android.cashier.process;

import com.meituan.android.cashier.bean.CashierParams;

/**
 * Registered on a cashier activity (CashierProcessLauncher.register) so that a cashier process
 * started there gets the order it pays.
 */
public interface CashierParamsEvent {

    CashierParams getCashierParams();
}
