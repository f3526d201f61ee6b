/*
 * Receives a broadcast for a router action. It unregisters the adapter's current receiver from the
 * local broadcast manager, then notifies the host activity's trace of the stored action.
 */
package com.meituan.android.cashier.newrouter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.payrouter.remake.router.manager.RouterManager;

public final class RouterReceiver extends BroadcastReceiver {
    public final CommonHybridRouterAdapter adapter;
    public final String action;

    public RouterReceiver(CommonHybridRouterAdapter commonHybridRouterAdapter, String action) {
        this.adapter = commonHybridRouterAdapter;
        this.action = action;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        CommonHybridRouterAdapter commonHybridRouterAdapter = this.adapter;
        BroadcastReceiver broadcastReceiver = commonHybridRouterAdapter.receiver;
        // The adapter's receiver field may be null, in which case nothing is unregistered but the
        // action is still notified.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(commonHybridRouterAdapter.getContext()).unregisterReceiver(broadcastReceiver);
        }
        RouterManager.findActivityTrace(this.adapter.getHostActivity()).notifyAction(this.action);
    }
}
