package com.dianping.shield.node.processor.impl.divider;

import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.processor.CellProcessorBase;

/**
 * A step that sets a cell's dividers and margins once its place in its section is known.
 */
public abstract class DividerProcessor extends CellProcessorBase {

    public void bind(CellNode2 cellNode) {
        applyMargin(cellNode);
    }

    public void applyMargin(CellNode2 cellNode) {
    }

    @Override
    public boolean handle(Object... params) {
        if (params.length == 1 && params[0] instanceof CellNode2) {
            bind((CellNode2) params[0]);
        }
        return false;
    }
}
