package com.dianping.shield.node.processor.impl.displaynode;

import com.dianping.shield.node.cellnode.AppearanceChange;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.DispatchCallback;

/**
 * Hands a cell's attach change to its row, whose tracker works out the row's own appearance.
 */
public class CellExposeCallback implements DispatchCallback<CellNode2> {
    private final CellNode2 cellNode;

    public CellExposeCallback(CellNode2 cellNode) {
        this.cellNode = cellNode;
    }

    @Override
    public void dispatch(AppearanceChange<CellNode2> change) {
        if (cellNode.row != null) {
            cellNode.row.exposeManager.onAppearanceChanged(change);
        }
    }
}
