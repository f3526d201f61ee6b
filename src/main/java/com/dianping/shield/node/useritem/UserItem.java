package com.dianping.shield.node.useritem;

/**
 * A cell of the older item model: only its data.
 */
public class UserItem {
    public Object data;
}
