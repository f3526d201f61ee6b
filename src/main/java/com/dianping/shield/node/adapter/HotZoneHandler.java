/*
 * Base for hot-zone handlers. On each scroll it resolves the adapter status's hot-zone locations
 * to cell nodes through the cell provider, then passes the resulting list to a subclass's
 * dispatchHotZones. Nothing happens until setEnabled(true) and setCellProvider have been called.
 * The boundary filter is on by default and keeps only the four listed locations.
 */
package com.dianping.shield.node.adapter;

import android.util.SparseArray;

import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.adapter.hotzone.HotZoneLocation;
import com.dianping.shield.node.adapter.hotzone.NodeHotZone;
import com.dianping.shield.node.adapter.status.AdapterStatus2;
import com.dianping.shield.node.cellnode.CellNode2;

import java.util.ArrayList;

public abstract class HotZoneHandler extends NodeAdapterBase<CellNode2> {
    // when set, only BT_* and US_* locations are passed on
    public boolean boundaryFilter;
    public CellNodeStatusProvider cellProvider;
    public boolean enabled;

    /**
     * Receives the resolved zones in key order; the list may be empty when every entry was
     * filtered out.
     */
    public abstract void dispatchHotZones(ArrayList<NodeHotZone> hotZones, ScrollDirection scrollDirection);

    @Override
    public final void handleScroll(ScrollDirection scrollDirection) {
        CellNode2 node;
        if (this.enabled) {
            SparseArray<HotZoneLocation> locations = this.status.hotZoneLocations;
            if (locations.size() != 0) {
                ArrayList<NodeHotZone> hotZones = new ArrayList<>();
                int i = 0;
                // Entries are visited in ascending key order. A key outside 0 up to the provider
                // size, or a missing provider, stops the loop and drops that entry and all later
                // ones.
                while (i < locations.size()) {
                    int keyAt = locations.keyAt(i);
                    HotZoneLocation valueAt = locations.valueAt(i);
                    if (keyAt >= 0 && this.cellProvider != null && keyAt < this.cellProvider.size()) {
                        node = this.cellProvider.getItem(keyAt);
                    } else {
                        node = null;
                    }
                    if (node != null) {
                        // A filtered-out location still advances the index, so filtering never
                        // ends the loop early.
                        if (this.boundaryFilter) {
                            if (valueAt == HotZoneLocation.BT_BE || valueAt == HotZoneLocation.BT_BT || valueAt == HotZoneLocation.US_BE || valueAt == HotZoneLocation.US_BT) {
                                hotZones.add(new NodeHotZone(node, valueAt));
                            }
                        } else {
                            hotZones.add(new NodeHotZone(node, valueAt));
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                dispatchHotZones(hotZones, scrollDirection);
            }
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setCellProvider(CellNodeStatusProvider cellNodeStatusProvider) {
        this.cellProvider = cellNodeStatusProvider;
    }

    public HotZoneHandler(AdapterStatus2 adapterStatus2) {
        super(adapterStatus2);
        this.boundaryFilter = true;
    }

    /**
     * Restores the default that the constructor sets.
     */
    public final void resetBoundaryFilter() {
        this.boundaryFilter = true;
    }
}
