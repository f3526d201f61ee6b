package com.dianping.shield.node.cellnode;

/**
 * Hears an item's exposure appear and disappear.
 */
public interface ExposeCallback<T> extends AppearanceCallback<T> {
}
