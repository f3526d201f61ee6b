package com.dianping.shield.node.itemcallbacks;

import android.util.SparseArray;

import com.dianping.agentsdk.framework.AgentHolder;

/**
 * Hears which agents hold the cells at which adapter positions, after the page's nodes change.
 */
public interface CellUpdateListener {
    void onCellsUpdated(SparseArray<AgentHolder> agentsByPosition);
}
