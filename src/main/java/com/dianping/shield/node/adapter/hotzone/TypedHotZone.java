package com.dianping.shield.node.adapter.hotzone;

import com.dianping.shield.entity.CellPosition;

/**
 * A cell's place and where it stands against the hot zone.
 */
public class TypedHotZone {
    public final CellPosition position;
    public final HotZoneLocation location;

    public TypedHotZone(CellPosition position, HotZoneLocation location) {
        this.position = position;
        this.location = location;
    }
}
