/*
 * Runs one of two deferred actions, chosen by its type code. Type 0 refreshes a cashier fragment's
 * payment list with the stored list. Any other value fires a ready listener with the stored
 * string.
 */
package com.meituan.android.cashier.fragment;

import com.meituan.android.common.horn.ReadyListener;
import com.meituan.android.common.horn2.HornEntry;

import java.util.List;

public final class CashierRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public CashierRunnable(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                CashierFragment cashierFragment = (CashierFragment) this.target;
                List list = (List) this.argument;
                int i = CashierFragment.DEFAULT_STATE;
                // showDiscountWidget makes this same call directly when it skips the guide. A
                // guide popup whose secondary action is this runnable therefore ends in the same
                // list update.
                cashierFragment.updatePaymentList(list, false);
                return;
            default:
                HornEntry.fireCallback((ReadyListener) this.target, (String) this.argument);
                return;
        }
    }
}
