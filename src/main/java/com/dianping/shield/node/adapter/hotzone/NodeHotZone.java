package com.dianping.shield.node.adapter.hotzone;

import com.dianping.shield.node.cellnode.CellNode2;

/**
 * A cell and where it stands against the hot zone.
 */
public class NodeHotZone {
    public final CellNode2 node;
    public final HotZoneLocation location;

    public NodeHotZone(CellNode2 node, HotZoneLocation location) {
        this.node = node;
        this.location = location;
    }
}
