package com.dianping.shield.node.cellnode.callback.lazyload;

import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.itemcallbacks.lazy.LazyItemCallbacks;
import com.dianping.shield.node.processor.CellProcessorBase;
import com.dianping.shield.node.useritem.RowItem;

/**
 * Loads a lazy section's rows from its callbacks: a row holds the cells of the item the
 * callbacks make for it.
 */
public class LazyItemLoader implements LazyLoadDelegate {
    private final LazyItemCallbacks callbacks;
    private final CellProcessorBase processor;

    public LazyItemLoader(LazyItemCallbacks callbacks, CellProcessorBase processor) {
        this.callbacks = callbacks;
        this.processor = processor;
    }

    @Override
    public int getCount(int rowIndex, ShieldSection section) {
        RowItem row = callbacks.createCell(rowIndex, rowIndex);
        return row != null && row.getItems() != null ? row.getItems().size() : 0;
    }

    public CellProcessorBase getProcessor() {
        return processor;
    }
}
