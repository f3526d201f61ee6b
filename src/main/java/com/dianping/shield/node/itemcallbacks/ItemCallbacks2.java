package com.dianping.shield.node.itemcallbacks;

import android.content.Context;
import android.view.ViewGroup;

import com.dianping.shield.node.adapter.ShieldViewHolder;
import com.dianping.shield.node.cellnode.CellNode;

/**
 * Makes a cell's view holder and binds the cell's data to it.
 */
public interface ItemCallbacks2<T extends ShieldViewHolder> {
    T createViewHolder(Context context, ViewGroup parent, String type);

    void bindViewHolder(T viewHolder, Object data, CellNode position);
}
