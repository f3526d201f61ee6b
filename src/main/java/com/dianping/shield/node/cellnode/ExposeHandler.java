package com.dianping.shield.node.cellnode;

/**
 * Hands an item's attach change on to what tracks its exposure.
 */
public interface ExposeHandler<T> extends DispatchCallback<T> {
    void dispatchExpose(AppearanceChange<T> change);

    @Override
    default void dispatch(AppearanceChange<T> change) {
        dispatchExpose(change);
    }
}
