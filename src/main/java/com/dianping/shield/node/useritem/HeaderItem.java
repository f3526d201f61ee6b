package com.dianping.shield.node.useritem;

/**
 * The cell that heads a row.
 */
public class HeaderItem extends UserItem2 {
}
