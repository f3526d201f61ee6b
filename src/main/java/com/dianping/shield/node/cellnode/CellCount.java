package com.dianping.shield.node.cellnode;

/**
 * How many cells a row of a section holds.
 */
public class CellCount {
    public int count;
}
