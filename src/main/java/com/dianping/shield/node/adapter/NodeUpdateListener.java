/*
 * Callbacks for a whole data-set change and for changed, inserted, moved or removed ranges.
 */
package com.dianping.shield.node.adapter;

public interface NodeUpdateListener {
    void onDataSetChanged();

    void onRangeChanged(int i, int i2);

    void onRangeInserted(int i, int i2);

    void onRangeMoved(int i, int i2);

    void onRangeRemoved(int i, int i2);
}
