/*
 * Lazy item callbacks that build staggered grid cells on demand from a StaggeredGridGroup.
 * createCell takes the group's cached or new cell for the index, sets its row type and view item,
 * and copies the item's expose info and item holder when they are present. No cell is ever
 * reported as needing an update, and reset does nothing.
 */
package com.dianping.shield.extensions.staggeredgrid;

import com.dianping.shield.node.itemcallbacks.lazy.LazyItemCallbacks;
import com.dianping.shield.node.useritem.LayoutType;
import com.dianping.shield.node.useritem.RowItem;
import com.dianping.shield.node.useritem.SectionItem;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class StaggeredGridLazyCallbacks implements LazyItemCallbacks {
    /**
     * Typed as SectionItem but cast to StaggeredGridGroup on every use, so any other item type
     * fails with ClassCastException in createCell.
     */
    public final SectionItem group;

    @NotNull
    @Override
    public LayoutType getLayoutType() {
        return LayoutType.STAGGERED_GRID;
    }

    @NotNull
    @Override
    public RowItem createCell(int row, int index) {
        // The row argument is unused; index selects both the cached cell and itemList's entry, and
        // an index outside itemList throws.
        RowItem cell = ((StaggeredGridGroup) group).getOrCreateCell(index);
        cell.rowType = -3;
        cell.setViewItem(((StaggeredGridGroup) group).itemList.get(index));
        if (((StaggeredGridGroup) group).itemList.get(index).exposeInfo != null) {
            // These are copied only when non-null, so a null on the view item does not overwrite
            // what the cell already holds.
            cell.setExposeInfo(((StaggeredGridGroup) group).itemList.get(index).exposeInfo);
        }
        if (((StaggeredGridGroup) group).itemList.get(index).itemHolder != null) {
            cell.itemHolder = ((StaggeredGridGroup) group).itemList.get(index).itemHolder;
        }
        Objects.requireNonNull(((StaggeredGridGroup) group).itemList.get(index));
        return cell;
    }

    @Override
    public boolean needsUpdate(int row, int index) {
        // Always false.
        return false;
    }

    public StaggeredGridLazyCallbacks(SectionItem sectionCellInterface) {
        this.group = sectionCellInterface;
    }

    @Override
    public void reset() {
    }
}
