/*
 * Rebuilds the row's lookup map from each user item to its cell node, covering the entries in
 * row.cells and then the header cell. It indexes only what is already on the row, so it has to run
 * after the cells are bound, and null slots are skipped.
 */
package com.dianping.shield.node.processor.impl.row;

import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.useritem.RowItem;
import com.dianping.shield.node.useritem.UserItem2;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

final public class RowCellMapProcessor extends RowItemProcessor {

    @Override
    public final void processRow(@NotNull RowItem item, @NotNull ShieldRow row) {
        // Map
        ArrayList<CellNode2> cellList = row.cells;
        if (cellList != null) {
            // An existing map is cleared in place rather than replaced, so any holder of the same
            // map object sees the rebuilt contents.
            HashMap<UserItem2, CellNode2> map = row.getItemMap();
            if (map != null) {
                map.clear();
            } else {
                row.setItemMap(new HashMap<UserItem2, CellNode2>());
            }

            for (CellNode2 it : cellList) {
                if (it == null) {
                    continue;
                }
                HashMap<UserItem2, CellNode2> itemMap = row.getItemMap();
                if (itemMap != null) {
                    // If two cell nodes share a user item, the one later in the list wins.
                    itemMap.put(it.getUserItem(), it);
                }
            }
        }
        // When row.cells is null no map is created, so the header is only indexed if a map is
        // already there from an earlier run.
        CellNode2 cellNode = row.cellHeaderInfo;
        if (cellNode != null) {
            HashMap<UserItem2, CellNode2> map = row.getItemMap();
            if (map != null) {
                map.put(cellNode.getUserItem(), cellNode);
            }
        }

    }
}
