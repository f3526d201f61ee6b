package com.dianping.shield.node.adapter.status;

/**
 * Hears the page list's state about its nodes.
 */
public interface AdapterStatusCallback<T> {
}
