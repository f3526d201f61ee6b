/*
 * Section item describing a staggered grid: its view items, the layout values padding, spacing and
 * span count, and an optional cache of cell items reused by index. Loading the class registers a
 * StaggeredGridExtension, and dividers are turned off in both constructors.
 */
package com.dianping.shield.extensions.staggeredgrid;

import com.dianping.shield.extensions.ExtensionRegistry;
import com.dianping.shield.node.useritem.DividerStyle;
import com.dianping.shield.node.useritem.SectionItem;
import com.dianping.shield.node.useritem.UserItem2;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class StaggeredGridGroup extends SectionItem {
    /**
     * Optional cache indexed like itemList; getOrCreateCell reads it and fills null slots, but
     * never grows it.
     */
    public ArrayList<StaggeredGridCell> cellItems;
    public final ArrayList<UserItem2> itemList = new ArrayList<>();

    @NotNull
    public final StaggeredGridCell getOrCreateCell(int index) {
        // Reuse applies only within the cache: an existing cell is reset and returned, a null slot
        // gets a new stored cell, and a missing cache or an index at or past its size returns a
        // new cell that is not stored.
        if (this.cellItems != null && index < this.cellItems.size()) {
            StaggeredGridCell staggeredGridCell = this.cellItems.get(index);
            if (staggeredGridCell != null) {
                staggeredGridCell.reset();
            } else {
                staggeredGridCell = new StaggeredGridCell();
                this.cellItems.set(index, staggeredGridCell);
            }

            return staggeredGridCell;
        } else {
            return new StaggeredGridCell();
        }
    }

    /**
     * Layout defaults: two columns, with all padding and spacing at zero.
     */
    public int spanCount = 2;
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public int paddingRight = 0;
    public int paddingBottom = 0;
    public int spacing = 0;
    public int lineSpacing = 0;
    public int lastSpacing = 0;

    public StaggeredGridGroup() {
        this.dividerShowType = DividerStyle.ShowType.NONE;
    }

    public StaggeredGridGroup(String sectionCellInterface) {
        super(sectionCellInterface);
        this.dividerShowType = DividerStyle.ShowType.NONE;
    }

    static {
        ExtensionRegistry extensionRegistry = ExtensionRegistry.INSTANCE;
        ExtensionRegistry.registerSectionExtension(StaggeredGridGroup.class, new StaggeredGridExtension());
    }
}
