/*
 * Starts payment again when the retry view is clicked, using the fragment's selected payment, the
 * same as the confirm listener does.
 */
package com.meituan.android.cashier.fragment;

import android.view.View;

import com.meituan.android.paycommon.lib.widgets.ViewClickHandler;

public final class RetryPayClickListener extends ViewClickHandler {
    public final CashierFragment fragment;

    public RetryPayClickListener(CashierFragment cashierFragment) {
        this.fragment = cashierFragment;
    }

    @Override // com.meituan.android.paycommon.lib.widgets.ViewClickHandler
    public final void handleClick(View view) {
        CashierFragment cashierFragment = this.fragment;
        // The selection is read at click time, so a payment chosen after construction is the one
        // paid.
        CashierFragment.startPay(cashierFragment, cashierFragment.selectedPayment);
    }
}
