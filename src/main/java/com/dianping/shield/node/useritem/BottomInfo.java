package com.dianping.shield.node.useritem;

/**
 * How a cell sticks to the bottom of the page: from where, until when, at which offset.
 */
public class BottomInfo {
    public int offset;
    public int zPosition;
    public boolean needAutoOffset;
    public StartType startType = StartType.SELF;
    public EndType endType = EndType.NONE;

    public enum StartType {
        SELF, ALWAYS
    }

    public enum EndType {
        NONE, MODULE, SECTION, CELL
    }

    public interface HoverStateListener {
        void onHoverStateChanged(HoverState state);
    }
}
