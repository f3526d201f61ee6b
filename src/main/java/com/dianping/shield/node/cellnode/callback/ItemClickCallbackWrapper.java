package com.dianping.shield.node.cellnode.callback;

import android.view.View;

import com.dianping.shield.node.itemcallbacks.ItemCallbacks2;
import com.dianping.shield.node.useritem.UserItem2;

/**
 * A cell's click callbacks with the item's own click callback after them.
 */
public class ItemClickCallbackWrapper implements ItemCallbacks2 {
    private final ItemCallbacks2 callbacks;
    private final UserItem2 item;

    public ItemClickCallbackWrapper(ItemCallbacks2 callbacks, UserItem2 item) {
        this.callbacks = callbacks;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        callbacks.onClick(view);
        if (item.clickCallback != null) {
            item.clickCallback.onItemClick(view, item.data, null);
        }
    }
}
