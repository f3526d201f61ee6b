/*
 * Adapts the inner hover callback to a bottom hover state listener by turning the inner hover
 * state into the public HoverState and forwarding only that state.
 */
package com.dianping.shield.manager.feature;

import com.dianping.shield.node.adapter.ShieldViewHolder;
import com.dianping.shield.node.cellnode.InnerHoverInfo;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.useritem.BottomInfo;
import com.dianping.shield.node.useritem.HoverState;

import kotlin.NoWhenBranchMatchedException;

public final class BottomHoverListener implements InnerHoverInfo.HoverListener {

    public final BottomInfo.HoverStateListener bottomListener;

    public BottomHoverListener(BottomInfo.HoverStateListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    @Override
    public final void onHoverStateChanged(CellNode2 cellNode2, InnerHoverInfo.HoverState hoverState) {
        HoverState state;

        // A null inner state is reported as NORMAL rather than rejected.
        if (hoverState == null) {
            state = HoverState.NORMAL;

        } else {
            // Each inner value maps to the public value of the same name.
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
                    // here instead of forwarding a state.
                    throw new NoWhenBranchMatchedException();
            }
        }

        ShieldViewHolder viewHolder = cellNode2.viewHolder;
        cellNode2.getCellNode();
        cellNode2.getCellNode();
        cellNode2.getCellNode();
        // Unlike the top listener, the bottom listener gets the state alone, with no view holder
        // or cell position.
        bottomListener.onHoverStateChanged(state);
    }
}
