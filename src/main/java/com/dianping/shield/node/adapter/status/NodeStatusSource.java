package com.dianping.shield.node.adapter.status;

/**
 * Gives the nodes that the page shows.
 */
public interface NodeStatusSource<T> {
}
