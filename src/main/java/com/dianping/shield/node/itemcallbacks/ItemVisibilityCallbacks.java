package com.dianping.shield.node.itemcallbacks;

import com.dianping.shield.entity.ExposeScope;
import com.dianping.shield.node.cellnode.CellNode;

/**
 * Hears a row appear and disappear, with its data model and place.
 */
public interface ItemVisibilityCallbacks {
    default void onAppear(ExposeScope scope, Object direction, Object data, CellNode position) {
    }

    default void onDisappear(ExposeScope scope, Object direction, Object data, CellNode position) {
    }
}
