package com.dianping.shield.node.processor;

import android.content.Context;

import com.dianping.shield.node.adapter.status.AdapterStatus;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.processor.impl.displaynode.DisplayNodeProcessor;
import com.dianping.shield.node.processor.impl.row.RowItemProcessor;
import com.dianping.shield.node.useritem.RowItem;
import com.dianping.shield.node.useritem.UserItem2;

/**
 * One step of turning the page's items into nodes. A step that builds rows or cells hands them
 * on to the row and cell steps it is joined to.
 */
public abstract class CellProcessorBase {
    private Context context;
    private RowItemProcessor rowProcessor;
    private DisplayNodeProcessor cellProcessor;

    /**
     * Processes the given item and node; true stops the steps after this one.
     */
    public abstract boolean handle(Object... params);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRowProcessor(RowItemProcessor rowProcessor) {
        this.rowProcessor = rowProcessor;
    }

    public void setCellProcessor(DisplayNodeProcessor cellProcessor) {
        this.cellProcessor = cellProcessor;
    }

    public RowItemProcessor getRowProcessor() {
        return rowProcessor;
    }

    /**
     * The step that builds the rows a lazy section loads later.
     */
    public CellProcessorBase getLazyContext() {
        return rowProcessor;
    }

    /**
     * The state a row starts with: shown, not yet laid out.
     */
    public AdapterStatus getDefaultStatusInfo() {
        return new AdapterStatus();
    }

    public void bindCell(UserItem2 item, CellNode2 node) {
        if (cellProcessor != null) {
            cellProcessor.handle(item, node);
        }
    }

    public void bindRow(RowItem item, ShieldRow row) {
        if (rowProcessor != null) {
            rowProcessor.processRow(item, row);
        }
    }
}
