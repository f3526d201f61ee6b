package com.meituan.android.pay.base.utils.debug;

import com.meituan.android.hybridcashier.debug.HybridCashierDebugger;

/**
 * Holds the pay debug kit's debugger; while the kit sets none, it is one that is switched off.
 */
public final class DebugManager {
    public static volatile Object debugger = new HybridCashierDebugger();

    private DebugManager() {
    }

    public static Object getDebugger() {
        return debugger;
    }
}
