package com.dianping.shield.node.useritem;

import com.dianping.shield.node.itemcallbacks.ItemVisibilityCallbacks;

/**
 * The data model a row was built from, and who hears when it appears and disappears.
 */
public class ItemHolder {
    public Object dynamicModel;
    public ItemVisibilityCallbacks callbacks;
}
