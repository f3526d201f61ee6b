package com.dianping.shield.node.useritem;

/**
 * A cell given as one view: its view type and the data it binds.
 */
public class ViewItem extends UserItem2 {
    public String viewType;
}
