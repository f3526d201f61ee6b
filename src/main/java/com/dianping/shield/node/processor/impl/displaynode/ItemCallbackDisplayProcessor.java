/*
 * Copies the user item's click and row callbacks onto the cell node and wraps the cell's existing
 * itemCallbacks so those callbacks are reached through it; a cell with no itemCallbacks is left as
 * it is.
 */
package com.dianping.shield.node.processor.impl.displaynode;

import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.callback.ItemClickCallbackWrapper;
import com.dianping.shield.node.cellnode.callback.RowCallbackWrapper;
import com.dianping.shield.node.itemcallbacks.ItemClickCallback;
import com.dianping.shield.node.itemcallbacks.ItemCallbacks2;
import com.dianping.shield.node.processor.legacy.row.RowCallback;
import com.dianping.shield.node.useritem.UserItem2;

import org.jetbrains.annotations.NotNull;

final public class ItemCallbackDisplayProcessor extends DisplayNodeProcessor {
    @Override
    public final void process(@NotNull UserItem2 item, @NotNull CellNode2 cellNode) {
        // 暴露的ItemCallback和RowCallback的处理
        ItemCallbacks2 itemCallbacks = cellNode.itemCallbacks;
        // With no itemCallbacks there is nothing to wrap, so the item's click and row callbacks
        // are not copied either.
        if (itemCallbacks != null) {
            // 两个包装类都包装原有的 itemCallbacks
            ItemClickCallback clickCallback = item.clickCallback;
            if (clickCallback != null) {
                cellNode.clickCallback = clickCallback;
                cellNode.itemCallbacks = new ItemClickCallbackWrapper(itemCallbacks, item);
            }
            RowCallback rowCallback = item.rowCallback;
            if (rowCallback != null) {
                cellNode.rowCallback = rowCallback;
                // Both wrappers take the original itemCallbacks captured above, not the click
                // wrapper, so when the item has both callbacks the row wrapper replaces the click
                // wrapper as the cell's itemCallbacks.
                cellNode.itemCallbacks = new RowCallbackWrapper(itemCallbacks, item);
            }
        }
    }
}
