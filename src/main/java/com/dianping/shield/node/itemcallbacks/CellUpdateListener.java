package com.dianping.shield.node.itemcallbacks;

import android.util.SparseArray;

import com.dianping.agentsdk.framework.AgentHolder;
import com.dianping.agentsdk.framework.CellItem;

/**
 * Hears, after the page's nodes change, which agents hold the cells at which adapter positions,
 * or which page-layer cells stand at which positions. A listener takes the form it needs.
 */
public interface CellUpdateListener {
    default void onCellsUpdated(SparseArray<AgentHolder> agentsByPosition) {
    }

    default void onCellsChanged(SparseArray<CellItem> cellItems) {
    }
}
