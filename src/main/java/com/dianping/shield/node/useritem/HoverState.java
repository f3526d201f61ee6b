package com.dianping.shield.node.useritem;

/**
 * Where a sticking cell is: in its place, stuck, or pushed out at the end of its range.
 */
public enum HoverState {
    NORMAL, HOVER, END
}
