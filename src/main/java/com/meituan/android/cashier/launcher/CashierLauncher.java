package com.meituan.android.cashier.launcher;

/**
 * Starts the cashier's result delivery: published cashier results reach their receivers.
 */
public final class CashierLauncher {

    private CashierLauncher() {
    }

    public static void init() {
        CashierResultDispatcher.register();
    }
}
