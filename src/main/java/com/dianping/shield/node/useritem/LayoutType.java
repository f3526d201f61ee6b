package com.dianping.shield.node.useritem;

/**
 * How a section lays its rows out.
 */
public enum LayoutType {
    LINEAR, GRID, STAGGERED_GRID
}
