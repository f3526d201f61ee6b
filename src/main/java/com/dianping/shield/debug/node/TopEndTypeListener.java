/*
 * Spinner callback bound to one CellNode that turns the selected index into that node's TopInfo
 * end type, first creating the TopInfo through ensureTopInfo if the node has none.
 */
package com.dianping.shield.debug.node;

import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.node.useritem.TopInfo;

public final class TopEndTypeListener extends NodeEditFragment.ItemSelectedListener {

    public final NodeEditFragment fragment;
    public final CellNode node;

    public TopEndTypeListener(NodeEditFragment fragment, CellNode node) {
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public final void onItemIndexSelected(int position) {
        NodeEditFragment.ensureTopInfo(this.fragment, this.node);
        // The mapping is by index alone: 0 clears the type to null, 1 gives NONE, 2 MODULE, 3
        // SECTION, and every higher index falls to CELL, so the spinner's entries must keep this
        // order.
        if (position == 0) {
            this.node.nodeItem.getTopInfo().endType = null;
        } else if (position == 1) {
            this.node.nodeItem.getTopInfo().endType = TopInfo.EndType.NONE;
        } else if (position == 2) {
            this.node.nodeItem.getTopInfo().endType = TopInfo.EndType.MODULE;
        } else if (position == 3) {
            this.node.nodeItem.getTopInfo().endType = TopInfo.EndType.SECTION;
        } else {
            this.node.nodeItem.getTopInfo().endType = TopInfo.EndType.CELL;
        }
    }

}
