package com.dianping.shield.feature;

import com.dianping.shield.entity.CellPosition;
import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.adapter.hotzone.TypedHotZone;

import java.util.ArrayList;

/**
 * An agent that hears where cells, by place and kind, stand against the hot zone, within the
 * places it names.
 */
public interface CellTypeHotZoneFeature {
    ArrayList<CellPosition> getCellPositions();

    void onHotZoneLocationChanged(ArrayList<TypedHotZone> hotZones, ScrollDirection direction);
}
