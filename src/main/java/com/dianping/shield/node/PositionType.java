package com.dianping.shield.node;

/**
 * Where a cell stands among the cells drawn together: alone, first, in the middle, last, or not
 * yet known.
 */
public enum PositionType {
    UNKNOWN, FIRST, MIDDLE, LAST, SINGLE
}
