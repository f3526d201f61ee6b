/*
 * A plain mutable holder for one row's settings: the page's code fills it and the row step reads
 * it through bindRow. reset returns each of its fields to the value its initialiser gives, so one
 * instance can be reused.
 */
package com.dianping.shield.node.useritem;

import com.dianping.shield.node.cellnode.CardConfigInfo;

import java.util.ArrayList;

/**
 * A row of a section as the page's code gives it: its cells, its divider and card look,
 * whether it shows, and where it sticks.
 */
public class RowItem {
    public ArrayList<UserItem2> cellItemList;
    public ArrayList<UserItem> cellItems;
    public HeaderItem headerItem;
    public DividerStyle divider;
    public CardConfigInfo cardConfig;
    public boolean visible = true;
    public boolean enabled = true;
    public boolean showCellTopDivider = true;
    public boolean showCellBottomDivider = true;
    public TopInfo topInfo;
    public BottomInfo bottomInfo;
    public ItemHolder cellInfo;
    public Integer rowIndex;
    public int rowType;
    public ItemHolder itemHolder;
    public Object exposeInfo;
    public String identifier;

    public TopInfo getTopInfo() {
        return topInfo;
    }

    public void setTopInfo(TopInfo topInfo) {
        this.topInfo = topInfo;
    }

    public BottomInfo getBottomInfo() {
        return bottomInfo;
    }

    public void setBottomInfo(BottomInfo bottomInfo) {
        this.bottomInfo = bottomInfo;
    }

    /**
     * Returns the live list, not a copy, and null until a cell is added. Only cellItemList is
     * returned; cellItems is not included.
     */
    public ArrayList<UserItem2> getItems() {
        return cellItemList;
    }

    /**
     * Makes the item this row's one cell.
     */
    public void setViewItem(UserItem2 item) {
        // Replaces any earlier cells with a new one-element list instead of clearing the old one,
        // so a list already returned by getItems keeps its contents.
        cellItemList = new ArrayList<>();
        cellItemList.add(item);
    }

    public void setExposeInfo(Object exposeInfo) {
        this.exposeInfo = exposeInfo;
    }

    /**
     * Empties the row for reuse.
     */
    public void reset() {
        cellItemList = null;
        cellItems = null;
        headerItem = null;
        divider = null;
        cardConfig = null;
        visible = enabled = showCellTopDivider = showCellBottomDivider = true;
        topInfo = null;
        bottomInfo = null;
        cellInfo = null;
        rowIndex = null;
        rowType = 0;
        itemHolder = null;
        exposeInfo = null;
        identifier = null;
    }

    public RowItem addViewItem(UserItem2 item) {
        // The list is created lazily, so chaining works after reset: new
        // RowItem().addViewItem(a).addViewItem(b) leaves getItems() as [a, b].
        if (cellItemList == null) {
            cellItemList = new ArrayList<>();
        }
        cellItemList.add(item);
        return this;
    }
}
