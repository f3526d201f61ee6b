package com.dianping.shield.node.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.dianping.shield.node.cellnode.CellNode2;

/**
 * The frame a cell's view is shown in; it knows the node it shows.
 */
public class CellContainerView extends FrameLayout {
    private CellNode2 node;

    public CellContainerView(Context context) {
        super(context);
    }

    public CellNode2 getNode() {
        return node;
    }

    public void setNode(CellNode2 node) {
        this.node = node;
    }
}
