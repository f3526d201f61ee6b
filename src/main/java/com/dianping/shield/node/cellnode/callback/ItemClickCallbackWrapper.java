/*
 * Wraps a cell's view callbacks so that binding also installs a click listener, which forwards the
 * clicked view, the bound data and the cell node to the item's click callback; creating a view
 * holder is passed straight through.
 */
package com.dianping.shield.node.cellnode.callback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.shield.node.adapter.ShieldViewHolder;
import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.node.itemcallbacks.ItemCallbacks2;
import com.dianping.shield.node.useritem.UserItem2;

/**
 * A cell's view callbacks whose bound view also reports clicks to the item's click callback.
 */
public class ItemClickCallbackWrapper implements ItemCallbacks2<ShieldViewHolder> {
    private final ItemCallbacks2<ShieldViewHolder> callbacks;
    private final UserItem2 item;

    public ItemClickCallbackWrapper(ItemCallbacks2 callbacks, UserItem2 item) {
        this.callbacks = callbacks;
        this.item = item;
    }

    @Override
    public ShieldViewHolder createViewHolder(Context context, ViewGroup parent, String type) {
        return callbacks.createViewHolder(context, parent, type);
    }

    @Override
    public void bindViewHolder(ShieldViewHolder viewHolder, final Object data, final CellNode position) {
        callbacks.bindViewHolder(viewHolder, data, position);
        // Set after the inner bind, so it replaces any click listener that bind put on itemView.
        // item.clickCallback is read when the click happens, so a callback set or cleared after
        // binding still takes effect.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.clickCallback != null) {
                    item.clickCallback.onItemClick(view, data, position);
                }
            }
        });
    }
}
