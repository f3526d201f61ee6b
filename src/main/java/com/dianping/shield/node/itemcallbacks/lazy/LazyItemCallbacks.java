package com.dianping.shield.node.itemcallbacks.lazy;

import com.dianping.shield.node.useritem.LayoutType;
import com.dianping.shield.node.useritem.RowItem;

/**
 * Makes the rows of a lazy section when they are first needed.
 */
public interface LazyItemCallbacks {
    LayoutType getLayoutType();

    RowItem createCell(int row, int index);

    boolean needsUpdate(int row, int index);

    void reset();
}
