package com.dianping.shield.node.cellnode.callback.lazyload;

import com.dianping.shield.node.cellnode.ShieldSection;

/**
 * Knows how many cells each row of a lazy section holds.
 */
public interface LazyLoadDelegate {
    int getCount(int rowIndex, ShieldSection section);
}
