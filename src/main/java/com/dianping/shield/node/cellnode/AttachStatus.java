package com.dianping.shield.node.cellnode;

/**
 * How much of a cell is on screen.
 */
public enum AttachStatus {
    DETACHED, PARTLY_ATTACHED, FULLY_ATTACHED
}
