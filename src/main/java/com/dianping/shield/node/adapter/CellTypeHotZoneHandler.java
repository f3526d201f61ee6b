/*
 * Turns hot-zone entries into typed cell positions and reports them to a CellTypeHotZoneFeature.
 * setFeature must run first, because it stores the feature and loads that feature's configured
 * positions into visibleCells. Each dispatch rebuilds two lists: every typed zone, and the subset
 * that falls in a configured range. It reports the subset when any positions are configured and
 * every zone otherwise. The first in-range cell also appends a position for the last row of the
 * last section, which stretches the final range to the end of the content.
 */
package com.dianping.shield.node.adapter;

import com.dianping.shield.entity.CellPosition;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.feature.CellTypeHotZoneFeature;
import com.dianping.shield.node.adapter.hotzone.HotZoneLocation;
import com.dianping.shield.node.adapter.hotzone.NodeHotZone;
import com.dianping.shield.node.adapter.hotzone.TypedHotZone;
import com.dianping.shield.node.adapter.status.AdapterStatus2;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.CellNodeSection;

import java.util.ArrayList;
import java.util.Objects;

public final class CellTypeHotZoneHandler extends HotZoneHandler {
    /**
     * Receives the reports; while it is null, dispatches do nothing.
     */
    public CellTypeHotZoneFeature feature;
    /**
     * Typed zones that matched a configured range in the latest dispatch.
     */
    public ArrayList<TypedHotZone> headerHotZones;
    /**
     * Every typed zone of the latest dispatch, in input order.
     */
    public ArrayList<TypedHotZone> hotZoneCells;
    /**
     * Set once the tail position has been appended to visibleCells; only the constructor clears
     * it.
     */
    public boolean tailAdded;
    /**
     * Configured positions, each read as the start of a range; this list also receives the tail
     * position.
     */
    public ArrayList<CellPosition> visibleCells;

    @Override
    public final void dispatchHotZones(ArrayList<NodeHotZone> hotZones, ScrollDirection scrollDirection) {
        CellType footer = CellType.FOOTER;
        CellType header = CellType.HEADER;
        CellType normal = CellType.NORMAL;
        // Both lists are cleared only here, so an empty dispatch leaves the previous results
        // untouched and reports nothing.
        if (hotZones.size() != 0 && this.feature != null) {
            this.hotZoneCells.clear();
            this.headerHotZones.clear();
            int zoneIndex = 0;
            while (zoneIndex < hotZones.size()) {
                HotZoneLocation hotZoneLocation = hotZones.get(zoneIndex).location;
                CellNode2 node = hotZones.get(zoneIndex).node;
                // A zone without a node ends the loop, which drops that zone and all later ones.
                if (node != null) {
                    int rowIndex = node.row.getRowIndex();
                    int sectionIndex = node.row.section.getSectionIndex();
                    // Row index 0 or above means NORMAL, -1 HEADER and -2 FOOTER. Any other index
                    // gets no type.
                    CellType cellType = rowIndex >= 0 ? normal : rowIndex == -1 ? header : rowIndex == -2 ? footer : null;
                    CellPosition cellPosition = new CellPosition(sectionIndex, rowIndex, cellType);
                    TypedHotZone typedHotZone = new TypedHotZone(cellPosition, hotZoneLocation);
                    // checks whether the cell lies at or after one of the configured positions
                    boolean inRange = false;
                    if (this.visibleCells.size() != 0) {
                        // Each position opens a range that ends at the next position's section,
                        // and the last one closes on itself; the row is checked only against the
                        // start. With positions (1,0) and (3,2), cell (2,5) matches the first
                        // range, while cell (0,0) matches neither.
                        for (int positionIndex = 0; positionIndex < this.visibleCells.size(); positionIndex++) {
                            CellPosition start = this.visibleCells.get(positionIndex);
                            CellPosition end = this.visibleCells.get(Math.min(positionIndex + 1, this.visibleCells.size() - 1));
                            if (cellPosition.section >= start.section && cellPosition.section <= end.section && cellPosition.row >= start.row) {
                                inRange = true;
                                break;
                            }
                        }
                    }
                    if (inRange) {
                        if (!this.tailAdded) {
                            // append the last row of the last section once
                            CellNodeSection cellNodeSection = node.row.section.cellNodeSection;
                            int lastSection = cellNodeSection.shieldSections.size() - 1;
                            // An empty last section yields row 0 too.
                            int lastRow = cellNodeSection.getSection(lastSection).rows.size() > 0 ? cellNodeSection.getSection(lastSection).rows.size() - 1 : 0;
                            this.visibleCells.add(new CellPosition(lastSection, lastRow, lastRow >= 0 ? normal : lastRow == -1 ? header : lastRow == -2 ? footer : null));
                            this.tailAdded = true;
                        }
                        this.headerHotZones.add(typedHotZone);
                    }
                    this.hotZoneCells.add(typedHotZone);
                    int section = typedHotZone.position.section;
                    Objects.toString(typedHotZone.location);
                    zoneIndex++;
                } else {
                    break;
                }
            }
            // Checks the size after any tail append, so a configured list always picks the
            // filtered subset, even when that subset is empty.
            if (this.visibleCells.size() > 0) {
                this.feature.onHotZoneLocationChanged(this.headerHotZones, scrollDirection);
            } else {
                this.feature.onHotZoneLocationChanged(this.hotZoneCells, scrollDirection);
            }
        }
    }

    /**
     * Sets both fields that dispatch reads; dispatch uses visibleCells whenever feature is
     * non-null.
     */
    public final void setFeature(CellTypeHotZoneFeature cellTypeHotZoneFeature) {
        this.feature = cellTypeHotZoneFeature;
        this.visibleCells = cellTypeHotZoneFeature.getCellPositions();
    }

    public CellTypeHotZoneHandler(AdapterStatus2 adapterStatus2) {
        super(adapterStatus2);
        this.hotZoneCells = new ArrayList<>();
        this.headerHotZones = new ArrayList<>();
        this.tailAdded = false;
    }
}
