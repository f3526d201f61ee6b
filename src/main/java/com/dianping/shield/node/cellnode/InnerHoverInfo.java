package com.dianping.shield.node.cellnode;

/**
 * Where a sticking cell stands now, and who hears it change.
 */
public class InnerHoverInfo {
    public HoverState state = HoverState.NORMAL;
    public int offset;
    public HoverListener listener;

    public enum HoverState {
        NORMAL, HOVER, END
    }

    public interface HoverListener {
        void onHoverStateChanged(CellNode2 cellNode, HoverState hoverState);
    }
}
