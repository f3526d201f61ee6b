/*
 * Adapts the inner hover callback to a top hover state listener. The inner hover state becomes the
 * public HoverState and is passed along with the cell's view holder, cell type, section and row.
 * Each position field is read from the cell's CellNode with its own null check, so a cell without
 * a node still reports.
 */
package com.dianping.shield.manager.feature;

import com.dianping.shield.entity.CellType;
import com.dianping.shield.node.adapter.ShieldViewHolder;
import com.dianping.shield.node.cellnode.InnerHoverInfo;
import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.useritem.HoverState;
import com.dianping.shield.node.useritem.TopInfo;

import kotlin.NoWhenBranchMatchedException;

public final class TopHoverListener implements InnerHoverInfo.HoverListener {
    public final TopInfo.HoverStateListener topListener;

    public TopHoverListener(TopInfo.HoverStateListener topListener) {
        this.topListener = topListener;
    }

    @Override
    public final void onHoverStateChanged(CellNode2 cell, InnerHoverInfo.HoverState hoverState) {
        HoverState state;

        // Null maps to NORMAL, so the listener always gets a state.
        if (hoverState == null) {
            state = HoverState.NORMAL;

        } else {
            switch (hoverState) {
                case HOVER:
                    state = HoverState.HOVER;
                    break;
                case END:
                    state = HoverState.END;
                    break;
                case NORMAL:
                    state = HoverState.NORMAL;
                    break;
                default:
                    // Reached only by an inner value this switch does not name, which then fails
                    // here.
                    throw new NoWhenBranchMatchedException();
            }
        }

        ShieldViewHolder viewHolder = cell.viewHolder;
        CellNode typeNode = cell.getCellNode();
        // A missing node gives a null cell type.
        CellType cellType = typeNode != null ? typeNode.cellType : null;
        CellNode sectionNode = cell.getCellNode();
        // Without a node the section is reported as -1, and the row below falls back to -1 the
        // same way.
        int section = sectionNode != null ? sectionNode.sectionIndex : -1;
        CellNode rowNode = cell.getCellNode();
        topListener.onHoverStateChanged(
                viewHolder,
                cellType,
                section,
                rowNode != null ? rowNode.rowIndex : -1,
                state);

    }
}
