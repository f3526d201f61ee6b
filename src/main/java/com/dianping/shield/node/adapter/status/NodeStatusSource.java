package com.dianping.shield.node.adapter.status;

/**
 * Gives the nodes that the page shows, by adapter position.
 */
public interface NodeStatusSource<T> {
    int size();

    T getItem(int position);
}
