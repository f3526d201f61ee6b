/*
 * When the cell's row has an expose manager, resets the cell's dispatch callbacks so the list
 * holds exactly one CellExposeCallback bound to this cell; otherwise the cell is left untouched.
 */
package com.dianping.shield.node.processor.impl.displaynode;

import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.useritem.UserItem2;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

final public class CellCallbackDisplayProcessor extends DisplayNodeProcessor {
    @Override
    public final void process(@NotNull UserItem2 item, @NotNull CellNode2 cellNode1) {
        // 有曝光管理时重新设置分发回调
        if (cellNode1.row != null && cellNode1.row.exposeManager != null) {
            // Clearing instead of appending keeps repeated runs over the same cell from stacking
            // several expose callbacks.
            if (cellNode1.dispatchCallbacks != null) {
                cellNode1.dispatchCallbacks.clear();
            } else {
                cellNode1.dispatchCallbacks = new ArrayList<>();
            }
            ArrayList dispatchCallbacks = cellNode1.dispatchCallbacks;
            if (dispatchCallbacks != null) {
                dispatchCallbacks.add(new CellExposeCallback(cellNode1));
            }
        }
    }
}
