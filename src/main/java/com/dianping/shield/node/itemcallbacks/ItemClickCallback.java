package com.dianping.shield.node.itemcallbacks;

import android.view.View;

import com.dianping.shield.node.cellnode.CellNode;

/**
 * Hears a click on a cell, with the data the cell was given and its place.
 */
public interface ItemClickCallback {
    void onItemClick(View view, Object data, CellNode position);
}
