package com.dianping.shield.node.useritem;

import com.dianping.shield.entity.CellType;
import com.dianping.shield.node.adapter.ShieldViewHolder;

/**
 * How a cell sticks to the top of the page: from where (start type), until when (end type),
 * at which offset.
 */
public class TopInfo {
    public int offset;
    public int endOffset;
    public int zPosition;
    public boolean needAutoOffset;
    public StartType startType = StartType.SELF;
    public EndType endType = EndType.NONE;
    /** Told when the cell starts or stops sticking. */
    public HoverStateListener callback;

    public enum StartType {
        SELF, ALWAYS
    }

    public enum EndType {
        NONE, MODULE, SECTION, CELL
    }

    public interface HoverStateListener {
        void onHoverStateChanged(ShieldViewHolder viewHolder, CellType cellType, int section, int row, HoverState state);
    }
}
