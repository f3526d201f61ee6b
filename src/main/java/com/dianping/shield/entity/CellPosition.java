package com.dianping.shield.entity;

/**
 * A cell's place: its section, its row, and what kind of row it is.
 */
public class CellPosition {
    public final int section;
    public final int row;
    public final CellType cellType;

    public CellPosition(int section, int row, CellType cellType) {
        this.section = section;
        this.row = row;
        this.cellType = cellType;
    }
}
