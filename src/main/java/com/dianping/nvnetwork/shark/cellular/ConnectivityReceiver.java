/*
 * Receives connectivity and proxy broadcasts for CellularNetworkManager and passes each one on as
 * a ConnectivityChangeTask.
 */
package com.dianping.nvnetwork.shark.cellular;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ConnectivityReceiver extends BroadcastReceiver {
    public final CellularNetworkManager manager;

    public ConnectivityReceiver(CellularNetworkManager cellularNetworkManager) {
        super();
        this.manager = cellularNetworkManager;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Moves the system-service queries out of onReceive. The single-thread executor handles
        // broadcasts in arrival order, after the initial refresh queued by the constructor.
        manager.broadcastExecutor.execute(new ConnectivityChangeTask(this, intent, context));
    }
}
