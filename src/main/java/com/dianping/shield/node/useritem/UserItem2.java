package com.dianping.shield.node.useritem;

import com.dianping.shield.node.itemcallbacks.ItemClickCallback;
import com.dianping.shield.node.processor.legacy.row.RowCallback;

/**
 * What a page's code gives for one cell: the view it shows and what happens on a click. The
 * node processors turn it into a CellNode2.
 */
public class UserItem2 {
    public ItemClickCallback clickCallback;
    public RowCallback rowCallback;
    public Object data;
    public Object exposeInfo;
    public ItemHolder itemHolder;
}
