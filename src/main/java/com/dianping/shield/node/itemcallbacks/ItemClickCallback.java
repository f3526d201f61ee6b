package com.dianping.shield.node.itemcallbacks;

import android.view.View;

/**
 * Hears a click on a cell, with the data the cell was given.
 */
public interface ItemClickCallback {
    void onItemClick(View view, Object data, Object position);
}
