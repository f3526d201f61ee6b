package com.dianping.shield.node.cellnode;

import java.util.ArrayList;

/**
 * One group of the page: the agents' section sets in the order they show.
 */
public class CellNodeItem {
    public int itemIndex;
    public ArrayList<CellNodeSection> sections = new ArrayList<>();
}
