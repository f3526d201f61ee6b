/*
 * Fills a ShieldRow from a RowItem: the divider, card margins converted from dp to pixels, the
 * visible and enabled flags, then one cell node for each non-null cell item and an optional header
 * cell. Cell nodes come from ExtensionRegistry, are linked back to the row and bound through
 * bindCell before they are stored. row.cells must already be sized to the item's cell list,
 * because cells are placed with set, not add.
 */
package com.dianping.shield.node.processor.impl.row;

import com.dianping.agentsdk.framework.ViewUtils;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.CellNodeSubclass;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.useritem.HeaderItem;
import com.dianping.shield.node.useritem.RowItem;
import com.dianping.shield.node.useritem.UserItem2;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

final public class RowBindProcessor extends RowItemProcessor {
    @Override
    public final void processRow(@NotNull RowItem item, @NotNull ShieldRow row) {
        row.divider = item.divider;
        // The row takes its own copy, so the item keeps its dp values when it is bound again.
        row.cardConfig = item.cardConfig != null ? item.cardConfig.clone() : null;
        if (row.cardConfig != null) {
            float cardTopMargin = row.cardConfig.cardTopMargin;
            // The dp value is read from the copy and the pixel value is written back into the same
            // copy.
            row.cardConfig.cardTopMargin = Integer.valueOf(ViewUtils.dip2px(getContext(), cardTopMargin));
        }
        if (row.cardConfig != null) {
            Integer cardBottomMargin;
            // The bottom margin is read from item.cardConfig, which holds the same dp value as the
            // copy; it is null when the item has no card config.
            if (item.cardConfig != null) {
                float margin = item.cardConfig.cardBottomMargin;
                cardBottomMargin = ViewUtils.dip2px(getContext(), margin);
            } else {
                cardBottomMargin = null;
            }
            row.cardConfig.cardBottomMargin = cardBottomMargin;
        }

        row.visible = item.visible;
        row.enabled = item.enabled;

        // cellNode
        ArrayList<UserItem2> itemList = item.cellItemList;
        if (itemList != null) {
            // i follows the position in cellItemList and also advances for null entries, so each
            // cell node lands at its user item's index; e.g. items [a, null, b] fill cells 0 and 2
            // and leave index 1 untouched.
            int i = 0;
            for (UserItem2 userItem2 : itemList) {
                if (userItem2 == null) {
                    i++;
                    continue;
                }
                CellNode2 cellNode = com.dianping.shield.extensions.ExtensionRegistry.getCellNode(userItem2, row);
                cellNode.row = row;
                bindCell(userItem2, cellNode);
                ArrayList<CellNode2> cells = row.cells;
                if (cells != null) {
                    // set, not add: cells must already have at least itemList.size() slots, or
                    // ArrayList.set throws IndexOutOfBoundsException.
                    cells.set(i, cellNode);
                }
                i++;

            }
        }
        HeaderItem headerItem = item.headerItem;
        if (headerItem != null) {
            // The cast requires ExtensionRegistry to return a CellNodeSubclass for a HeaderItem;
            // any other node type throws ClassCastException here.
            CellNodeSubclass cellHeaderInfo = (CellNodeSubclass) com.dianping.shield.extensions.ExtensionRegistry.getCellNode(headerItem, row);
            cellHeaderInfo.row = row;
            bindCell(headerItem, cellHeaderInfo);
            // The header is kept apart in cellHeaderInfo and takes no slot in cells.
            row.cellHeaderInfo = cellHeaderInfo;
        }
    }
}
