package com.dianping.shield.dynamic.diff.view;

import com.dianping.shield.dynamic.agent.node.ViewDiffResult;
import com.dianping.shield.dynamic.protocols.DynamicHost;

import java.util.ArrayList;

/**
 * Compares a dynamic module's view info with the item it last made, for the module's host.
 */
public class ViewInfoDiff<T, V> {
    protected final DynamicHost host;

    public ViewInfoDiff(DynamicHost host) {
        this.host = host;
    }

    /**
     * Records the size the item's view is clamped to.
     */
    public void diffClamped(T newInfo, V computingItem, ArrayList<ViewDiffResult> diffResult, Integer clampedWidth, Integer clampedHeight) {
        diffResult.add(new ViewDiffResult(clampedWidth != null ? clampedWidth : 0, clampedHeight != null ? clampedHeight : 0));
    }
}
