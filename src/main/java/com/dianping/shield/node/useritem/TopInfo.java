package com.dianping.shield.node.useritem;

/**
 * How a cell sticks to the top of the page: from where (start type), until when (end type),
 * at which offset.
 */
public class TopInfo {
    public int offset;
    public int zPosition;
    public boolean needAutoOffset;
    public StartType startType = StartType.SELF;
    public EndType endType = EndType.NONE;
    public OnTopStateChangeListener topStateListener;

    public enum StartType {
        SELF, ALWAYS
    }

    public enum EndType {
        NONE, MODULE, SECTION, CELL
    }

    public interface OnTopStateChangeListener {
        void onTopStateChanged(HoverState state);
    }
}
