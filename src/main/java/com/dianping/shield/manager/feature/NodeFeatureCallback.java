/*
 * Receives updates from node features: one for a whole section's info and one for a list of node
 * items.
 */
package com.dianping.shield.manager.feature;

import com.dianping.shield.node.cellnode.CellNodeItem;
import com.dianping.shield.node.cellnode.CellNodeSection;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface NodeFeatureCallback {
    void onSectionUpdated(@NotNull CellNodeSection sectionInfo);
    void onNodesUpdated(@NotNull ArrayList<CellNodeItem> itemList);
}
