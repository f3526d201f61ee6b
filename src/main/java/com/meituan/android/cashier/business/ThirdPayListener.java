/*
 * Registered by ThirdPayHandler with the router; each pay-state change sets needQuery, so
 * queryOrderIfNeeded then queries the order.
 */
package com.meituan.android.cashier.business;

import com.meituan.android.paybase.moduleinterface.payment.PayStateListener;

public final class ThirdPayListener implements PayStateListener {

    public final ThirdPayHandler handler;

    public ThirdPayListener(ThirdPayHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onStateChanged() {
        handler.needQuery = true;
    }
}
