package com.dianping.shield.node.cellnode;

import com.dianping.shield.entity.SectionRowInfo;
import com.dianping.shield.node.PositionType;
import com.dianping.shield.node.itemcallbacks.ItemCallbacks2;
import com.dianping.shield.node.itemcallbacks.ItemClickCallback;
import com.dianping.shield.node.processor.legacy.row.RowCallback;
import com.dianping.shield.node.useritem.UserItem2;

import java.util.ArrayList;

/**
 * One cell on the page, made from the item the page's code gave: its row, its view holder,
 * its callbacks, its spacing and margins, and whether it sticks.
 */
public class CellNode2 extends CellNode {
    public ShieldRow row;
    public UserItem2 viewItem;
    public ArrayList<DispatchCallback<CellNode2>> dispatchCallbacks;
    public ItemCallbacks2 itemCallbacks;
    public ItemClickCallback clickCallback;
    public RowCallback rowCallback;
    public CellMargins cellMargins = new CellMargins();
    public int headerSpacing;
    public int footerSpacing;
    public boolean hasHeaderSpacing;
    public boolean hasFooterSpacing;
    public InnerTopInfo innerTopInfo;
    public InnerBottomInfo innerBottomInfo;
    public Object extraInfo;

    public UserItem2 getUserItem() {
        return viewItem;
    }

    public void setViewItem(UserItem2 viewItem) {
        this.viewItem = viewItem;
    }

    public PositionType getPosition() {
        return positionType;
    }

    /**
     * The place of the cell's row on the page; a cell outside any row is its own place.
     */
    public CellNode getCellPosition() {
        return row != null ? row.getCellPosition() : this;
    }

    public CellNode getCellNode() {
        return getCellPosition();
    }

    public SectionRowInfo getSectionRowInfo() {
        return rowInfo;
    }

    /**
     * Empties the node for reuse with another item of the same kind.
     */
    public void reset() {
        row = null;
        viewItem = null;
        viewHolder = null;
        if (dispatchCallbacks != null) {
            dispatchCallbacks.clear();
        }
        itemCallbacks = null;
        clickCallback = null;
        rowCallback = null;
        cellMargins = new CellMargins();
        headerSpacing = footerSpacing = 0;
        headerOffset = footerOffset = null;
        hasHeaderSpacing = hasFooterSpacing = false;
        innerTopInfo = null;
        innerBottomInfo = null;
        positionType = PositionType.UNKNOWN;
    }

    /**
     * Called before the cell's view is animated in or moved: a view left translated by an animation
     * that was cut short starts again from its laid-out place.
     */
    public void prepareAnimation() {
        if (viewHolder != null && viewHolder.itemView != null) {
            viewHolder.itemView.setTranslationX(0.0F);
            viewHolder.itemView.setTranslationY(0.0F);
        }
    }
}
