package com.dianping.shield.dynamic.diff.view;

import com.dianping.shield.dynamic.protocols.DynamicHost;

/**
 * Compares a dynamic module's view info with the item it last made, for the module's host.
 */
public class ViewInfoDiff<T, V> {
    protected final DynamicHost host;

    public ViewInfoDiff(DynamicHost host) {
        this.host = host;
    }
}
