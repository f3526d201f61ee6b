/*
 * Narrows ViewInfoDiff to UserItem2 view items; the protected constructor passes null to the
 * superclass.
 */
package com.dianping.shield.dynamic.diff.view;

import com.dianping.shield.node.useritem.UserItem2;

public final class CellViewInfoDiff<T, V extends UserItem2> extends ViewInfoDiff<T, V> {
    protected CellViewInfoDiff() {
        super(null);
    }
}
