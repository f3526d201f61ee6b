package com.dianping.shield.node.adapter;

import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.adapter.status.AdapterStatus2;

/**
 * A part of the node adapter that follows the page list's state as it scrolls.
 */
public abstract class NodeAdapterBase<T> {
    public final AdapterStatus2 status;

    public NodeAdapterBase(AdapterStatus2 status) {
        this.status = status;
    }

    public abstract void handleScroll(ScrollDirection scrollDirection);
}
