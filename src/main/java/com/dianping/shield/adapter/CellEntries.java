package com.dianping.shield.adapter;

import com.dianping.shield.entity.CellType;

/**
 * The cells of a section adapter, one entry each, in list order.
 */
public final class CellEntries {

    private CellEntries() {
    }

    /** One cell: its section, its row and its type. */
    public static final class CellEntry {
        public final int section;
        public final int row;
        public final CellType cellType;

        public CellEntry(int section, int row, CellType cellType) {
            this.section = section;
            this.row = row;
            this.cellType = cellType;
        }
    }
}
