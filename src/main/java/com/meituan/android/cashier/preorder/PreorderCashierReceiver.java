/*
 * Local broadcast receiver that, on any broadcast it was registered for, finishes the adapter's
 * cashier with true and a null second argument, then unregisters itself through the adapter.
 */
package com.meituan.android.cashier.preorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PreorderCashierReceiver extends BroadcastReceiver {
    public final CommonHalfPageCashierAdapter adapter;

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        this.adapter.finishCashier(true, null);
        this.adapter.unregisterReceiver();
    }

    public PreorderCashierReceiver(CommonHalfPageCashierAdapter commonHalfPageCashierAdapter) {
        this.adapter = commonHalfPageCashierAdapter;
    }
}
