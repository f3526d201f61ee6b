package com.dianping.shield.node.cellnode;

/**
 * Hands an item's attach change on.
 */
public interface DispatchCallback<T> {
    void dispatch(AppearanceChange<T> change);
}
