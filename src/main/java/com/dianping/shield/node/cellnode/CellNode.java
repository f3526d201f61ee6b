package com.dianping.shield.node.cellnode;

import com.dianping.shield.entity.CellType;
import com.dianping.shield.entity.SectionRowInfo;
import com.dianping.shield.node.PositionType;
import com.dianping.shield.node.adapter.ShieldViewHolder;
import com.dianping.shield.node.useritem.RowItem;

/**
 * A cell's place on the page (its item, section and row, and what kind of row) and the layout
 * values a page can tune for it: grid gaps and margins, gaps above and below, its card, and where
 * it sticks (through its row item).
 */
public class CellNode {
    public int itemIndex = -1;
    public int cellCount = -1;
    public int sectionIndex = -1;
    public int rowIndex = -1;
    public CellType cellType = CellType.NORMAL;
    public SectionRowInfo rowInfo;
    public RowItem nodeItem;
    public Integer staggeredGridXGap;
    public Integer staggeredGridYGap;
    public Integer staggeredGridLeftMargin;
    public Integer staggeredGridRightMargin;
    public CellGapInfo gapInfo;
    public CardConfigInfo cardConfigInfo;
    public CellMargins headerFooterViews = new CellMargins();
    public PositionType positionType = PositionType.UNKNOWN;
    public ShieldViewHolder viewHolder;
    /** How far the section header strip ends above the cell, and the footer strip below it; null for none. */
    public Integer headerOffset;
    public Integer footerOffset;

    public PositionType getPositionType() {
        return positionType;
    }
}
