/*
 * Counts the cells of each row from a list of row items that it keeps by reference, so later
 * changes to that list show in later counts.
 */
package com.dianping.shield.node.cellnode.callback.lazyload;

import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.processor.CellProcessorBase;
import com.dianping.shield.node.useritem.RowItem;

import java.util.List;

/**
 * Loads a section's rows from the list of row items it was given.
 */
public class ListLazyLoader implements LazyLoadDelegate {
    private final List<RowItem> rows;
    private final CellProcessorBase processor;

    public ListLazyLoader(List<RowItem> rows, CellProcessorBase processor) {
        this.rows = rows;
        this.processor = processor;
    }

    @Override
    public int getCount(int rowIndex, ShieldSection section) {
        // An index out of range, a null row or a null item list all count as 0: with 3 rows,
        // rowIndex 3 gives 0.
        if (rowIndex < 0 || rowIndex >= rows.size() || rows.get(rowIndex) == null) {
            return 0;
        }
        return rows.get(rowIndex).getItems() != null ? rows.get(rowIndex).getItems().size() : 0;
    }

    public CellProcessorBase getProcessor() {
        return processor;
    }
}
