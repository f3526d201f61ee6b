/*
 * Row node for staggered grid cells that reports the section/row position of its first cell
 * instead of its own.
 */
package com.dianping.shield.extensions.staggeredgrid;

import com.dianping.shield.entity.SectionRowInfo;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.ShieldRow;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class StaggeredGridCellNode extends ShieldRow {
    @Override
    public @NotNull SectionRowInfo getSectionRowInfo() {
        // Falls back to the superclass result when the cell list is null or empty, when the first
        // cell is null, or when that cell returns null; otherwise cell 0's info wins.
        ArrayList<CellNode2> cells = this.cells;
        SectionRowInfo sectionRowInfo;
        if (cells != null) {
            if (cells.size() > 0) {
                CellNode2 cellNode = cells.get(0);
                sectionRowInfo = cellNode != null ? cellNode.getSectionRowInfo() : null;
            } else {
                sectionRowInfo = super.getSectionRowInfo();
            }
            if (sectionRowInfo != null) {
                return sectionRowInfo;
            }
        }
        return super.getSectionRowInfo();
    }
}
