package com.dianping.shield.node.cellnode.callback.lazyload;

import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.ShieldRow;

/**
 * Makes a row's cell when it is first needed.
 */
public interface LazyLoadCallback {
    CellNode2 load(int index, ShieldRow row);
}
