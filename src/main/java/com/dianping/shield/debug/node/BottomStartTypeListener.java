/*
 * Spinner callback bound to one CellNode that turns the selected index into that node's BottomInfo
 * start type, first creating the BottomInfo through ensureBottomInfo if needed.
 */
package com.dianping.shield.debug.node;

import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.node.useritem.BottomInfo;

public final class BottomStartTypeListener extends NodeEditFragment.ItemSelectedListener {

    public final NodeEditFragment fragment;
    public final CellNode node;

    public BottomStartTypeListener(NodeEditFragment fragment, CellNode node) {
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public final void onItemIndexSelected(int position) {
        NodeEditFragment.ensureBottomInfo(this.fragment, this.node);
        // Index 0 clears the type to null, 1 gives SELF and every other index gives ALWAYS.
        if (position == 0) {
            this.node.nodeItem.getBottomInfo().startType = null;
        } else if (position == 1) {
            this.node.nodeItem.getBottomInfo().startType = BottomInfo.StartType.SELF;
        } else {
            this.node.nodeItem.getBottomInfo().startType = BottomInfo.StartType.ALWAYS;
        }
    }

}
