/*
 * Spinner callback bound to one CellNode that sets needAutoOffset on its TopInfo: index 0 gives
 * true and any other index gives false, after ensureTopInfo has created a missing TopInfo.
 */
package com.dianping.shield.debug.node;

import com.dianping.shield.node.cellnode.CellNode;

public final class TopAutoOffsetListener extends NodeEditFragment.ItemSelectedListener {

    public final NodeEditFragment fragment;
    public final CellNode node;

    public TopAutoOffsetListener(NodeEditFragment fragment, CellNode node) {
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public final void onItemIndexSelected(int position) {
        NodeEditFragment.ensureTopInfo(this.fragment, this.node);
        this.node.nodeItem.getTopInfo().needAutoOffset = position == 0 ? true : false;
    }

}
