package com.dianping.shield.node.adapter.status;

import com.dianping.shield.node.cellnode.AppearanceChange;

/**
 * Handles a node's change of how much of it shows.
 */
public interface CellNodeStatusHandler<T> {
    void onStatusChanged(AppearanceChange<T> data);
}
