package com.dianping.shield.node.cellnode;

import com.dianping.shield.node.useritem.HoverState;

/**
 * Where a sticking cell stands now: its hover state and the offset it sticks at.
 */
public class InnerHoverInfo {
    public HoverState state = HoverState.NORMAL;
    public int offset;
}
