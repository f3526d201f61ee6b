/*
 * Spinner callback bound to one CellNode that sets needAutoOffset on its BottomInfo: index 0 gives
 * true and any other index gives false, after ensureBottomInfo has created a missing BottomInfo.
 */
package com.dianping.shield.debug.node;

import com.dianping.shield.node.cellnode.CellNode;

public final class BottomAutoOffsetListener extends NodeEditFragment.ItemSelectedListener {

    public final NodeEditFragment fragment;
    public final CellNode node;

    public BottomAutoOffsetListener(NodeEditFragment fragment, CellNode node) {
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public final void onItemIndexSelected(int position) {
        NodeEditFragment.ensureBottomInfo(this.fragment, this.node);
        this.node.nodeItem.getBottomInfo().needAutoOffset = position == 0 ? true : false;
    }

}
