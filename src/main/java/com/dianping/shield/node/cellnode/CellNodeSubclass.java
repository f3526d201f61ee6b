package com.dianping.shield.node.cellnode;

/**
 * The node of a row's header cell.
 */
public class CellNodeSubclass extends CellNode2 {
}
