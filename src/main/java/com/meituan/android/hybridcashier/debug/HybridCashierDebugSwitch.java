package com.meituan.android.hybridcashier.debug;

import com.meituan.android.pay.base.utils.debug.DebugSwitch;

/**
 * The hybrid cashier's debug switch, registered under this type on DebugLogger2's observables;
 * while it is on, the pay logs go to the debug logger.
 */
public interface HybridCashierDebugSwitch extends DebugSwitch {
}
