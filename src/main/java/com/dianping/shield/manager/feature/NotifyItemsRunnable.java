/*
 * When run, passes the notifier's agentsByPosition to its cell update listener, or does nothing if
 * no listener is set.
 */
package com.dianping.shield.manager.feature;

import com.dianping.shield.node.itemcallbacks.CellUpdateListener;

public final class NotifyItemsRunnable implements Runnable {

    public final HasBackgroundNodeCollector notifier;

    public NotifyItemsRunnable(HasBackgroundNodeCollector notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        HasBackgroundNodeCollector it = notifier;
        CellUpdateListener itemCallback = it.itemCallback;

        // The listener is read at run time, so the one set when the runnable executes is used.
        if (itemCallback != null) {
            itemCallback.onCellsUpdated(it.agentsByPosition);
        }


    }
}
