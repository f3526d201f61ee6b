/*
 * Starts payment when the confirm view is clicked, passing the fragment's currently selected
 * payment.
 */
package com.meituan.android.cashier.fragment;

import android.view.View;

import com.meituan.android.paycommon.lib.widgets.ViewClickHandler;

public final class ConfirmPayClickListener extends ViewClickHandler {
    public final CashierFragment fragment;

    public ConfirmPayClickListener(CashierFragment cashierFragment) {
        this.fragment = cashierFragment;
    }

    @Override // com.meituan.android.paycommon.lib.widgets.ViewClickHandler
    public final void handleClick(View view) {
        CashierFragment cashierFragment = this.fragment;
        // selectedPayment is read at click time, not at construction, so the latest selection is
        // the one paid.
        CashierFragment.startPay(cashierFragment, cashierFragment.selectedPayment);
    }
}
