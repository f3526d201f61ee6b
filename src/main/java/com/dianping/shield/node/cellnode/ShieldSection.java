/*
 * Holds one section of the page: its rows in order, the per-row cell counts, its links to
 * neighbouring sections, its lazy loader and its exposure listeners. Appearance flows two ways: a
 * cell's change comes in through handleAppear and goes to that cell's row, while section-level
 * events arrive through onAppearanceChanged and fan out to exposeCallbacks. As an ExposeCell it
 * offers its rows by index to the appearance tracker built over it, and reset clears it for reuse
 * with another section item.
 */
package com.dianping.shield.node.cellnode;

import android.view.View;

import com.dianping.agentsdk.framework.AgentHolder;
import com.dianping.agentsdk.framework.LinkType;
import com.dianping.shield.expose.AppearanceTracker;
import com.dianping.shield.expose.ExposeCell;
import com.dianping.shield.node.cellnode.callback.lazyload.LazyLoadDelegate;
import com.dianping.shield.node.useritem.DividerStyle;
import com.dianping.shield.node.useritem.RowItem;
import com.dianping.shield.node.useritem.SectionItem;
import com.dianping.shield.utils.RangeRemoveableArrayList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One section on the page: its rows (header and footer included), the cell count of each row,
 * how it links to the sections beside it, and its lazy loading.
 */
public class ShieldSection implements ExposeCell<ShieldRow> {
    public SectionItem sectionItem;
    public CellNodeSection cellNodeSection;
    public int sectionIndex;
    public RangeRemoveableArrayList<ShieldRow> rows;
    public RangeRemoveableArrayList<ShieldRow> headerRows;
    public HashMap<RowItem, ShieldRow> itemMap;
    public boolean hasHeader;
    public boolean hasFooter;
    public DividerStyle.ShowType dividerShowType;
    public LinkType.Previous previousLink;
    public LinkType.Next nextLink;
    public Object extraInfo;
    public String extraTag;
    public Object extraPrimary;
    public Object extraSecondary;
    public int extraFlags;
    public int extraLimit;
    public boolean lazyLoad;
    public Object rowCallbacks;
    public ArrayList<AppearanceCallback<ShieldSection>> exposeCallbacks;
    public int headerMargin = -1;
    public int footerMargin = -1;
    public View headerView;
    public View footerView;
    public String sectionTitle;
    public boolean linkedToPrevious;
    public RowItem headerItem;
    public RowItem footerItem;
    public int lastLineSpacing;
    public boolean loadingEnabled = true;
    public AgentHolder agentHolder;
    /**
     * The tracker is given this section, whose getExposeCount and getExposeItem list its rows.
     */
    public final AppearanceTracker<ShieldRow> appearanceTracker = new AppearanceTracker<>(this);
    /**
     * The list object is final: getCellCounts returns this same list and reset empties it in
     * place, so a caller holding it sees the clear.
     */
    private final ArrayList<CellCount> cellCounts = new ArrayList<>();
    private LazyLoadDelegate lazyLoader;
    private boolean loading;
    private boolean swipeEnabled;
    private boolean linkEnabled;

    public HashMap<RowItem, ShieldRow> getRowMap() {
        return itemMap;
    }

    /**
     * The cells of all rows, header and footer included, in order.
     */
    public ArrayList<CellNode2> getCells() {
        // A fresh list on each call; null rows and rows with no cell list are skipped, and rows ==
        // null yields an empty list.
        ArrayList<CellNode2> cells = new ArrayList<>();
        if (rows != null) {
            for (ShieldRow row : rows) {
                if (row != null && row.cells != null) {
                    cells.addAll(row.cells);
                }
            }
        }
        return cells;
    }

    /**
     * What the section holds: nothing, a header, rows only, a footer, or both header and footer.
     */
    public SectionType getSectionType() {
        // The header and footer flags win over the row count: a section with hasFooter set and no
        // rows is FOOTER, not NONE; with neither flag, 3 rows give BODY and rows == null gives
        // NONE.
        if (hasHeader && hasFooter) {
            return SectionType.HEADER_AND_FOOTER;
        }
        if (hasHeader) {
            return SectionType.HEADER;
        }
        if (hasFooter) {
            return SectionType.FOOTER;
        }
        return getItemCount() > 0 ? SectionType.BODY : SectionType.NONE;
    }

    public enum SectionType {
        NONE, HEADER, BODY, FOOTER, HEADER_AND_FOOTER
    }

    /**
     * A cell of this section changed how much it shows: its row works out its own appearance.
     */
    public void handleAppear(AppearanceChange<CellNode2> change) {
        CellNode2 cell = change.item;
        // A null item, or a cell not yet placed in a row, is dropped without notice.
        if (cell != null && cell.row != null) {
            cell.row.exposeManager.onAppearanceChanged(change);
        }
    }

    public void handleDisappear(AppearanceChange<CellNode2> change) {
        // Disappearing takes the same path as appearing; the change itself carries the old and new
        // status.
        handleAppear(change);
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public CellNodeSection getNodeSection() {
        return cellNodeSection;
    }

    public CellNodeSection getCellSection() {
        return cellNodeSection;
    }

    /**
     * How many rows the section holds.
     */
    public int getItemCount() {
        return rows != null ? rows.size() : 0;
    }

    public ArrayList<CellCount> getCellCounts() {
        return cellCounts;
    }

    public LazyLoadDelegate getLazyLoadDelegate() {
        // Null until setLazyLoader is called, and again after reset.
        return lazyLoader;
    }

    public void setLazyLoader(LazyLoadDelegate lazyLoader) {
        this.lazyLoader = lazyLoader;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setLinkEnabled(boolean linkEnabled) {
        this.linkEnabled = linkEnabled;
    }

    /**
     * Fields not cleared here, such as sectionIndex, itemMap, headerMargin, loading and the
     * animation types, keep their values, so code reusing a section sets those itself.
     */
    public void reset() {
        sectionItem = null;
        cellNodeSection = null;
        rows = null;
        headerRows = null;
        hasHeader = hasFooter = false;
        dividerShowType = null;
        previousLink = null;
        nextLink = null;
        extraInfo = null;
        extraTag = null;
        lazyLoad = false;
        lazyLoader = null;
        cellCounts.clear();
        // Emptied rather than dropped, so anything holding this same list sees it empty; a null
        // list stays null.
        if (exposeCallbacks != null) {
            exposeCallbacks.clear();
        }
    }

    /**
     * Left empty: section-level appearance reaches listeners through onAppearanceChanged instead.
     */
    @Override
    public void onExpose(AppearanceChange<ExposeCell<ShieldRow>> appearanceChange) {
    }

    @Override
    public void onAppearanceChanged(AppearanceEvent appearanceEvent, AppearanceChange<ExposeCell<ShieldRow>> appearanceChange) {
        if (exposeCallbacks == null) {
            return;
        }
        for (AppearanceCallback<ShieldSection> callback : exposeCallbacks) {
            // Both appear steps go to onAppearAppearance; PARTLY_DISAPPEAR and FULLY_DISAPPEAR,
            // the only other values, go to onDisappearAppearance.
            if (appearanceEvent == AppearanceEvent.PARTLY_APPEAR || appearanceEvent == AppearanceEvent.FULLY_APPEAR) {
                // The raw cast lets a change typed over ExposeCell reach callbacks typed over
                // ShieldSection; the change object is passed on as it is.
                callback.onAppearAppearance(appearanceEvent, (AppearanceChange) appearanceChange);
            } else {
                callback.onDisappearAppearance(appearanceEvent, (AppearanceChange) appearanceChange);
            }
        }
    }

    @Override
    public int getExposeCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public ShieldRow getExposeItem(int index) {
        // Unlike CellNodeSection.getSection, the index is not range-checked here, so callers keep
        // it within 0 to getExposeCount() - 1.
        return rows != null ? rows.get(index) : null;
    }

    /**
     * How the section's rows come in and go out when the list animates; null leaves the plain fade.
     */
    public com.dianping.shield.node.adapter.animator.AnimationType addAnimationType;
    public com.dianping.shield.node.adapter.animator.AnimationType removeAnimationType;

    public com.dianping.shield.node.adapter.animator.AnimationType getAddAnimationType() {
        return addAnimationType;
    }

    public com.dianping.shield.node.adapter.animator.AnimationType getRemoveAnimationType() {
        return removeAnimationType;
    }

    /**
     * True when the section asks for its own add or remove animation.
     */
    public boolean isAnimatable() {
        // Each type counts only when set and not NONE: add null with remove NONE gives false; add
        // NONE with remove set to any other value gives true.
        return (addAnimationType != null && addAnimationType != com.dianping.shield.node.adapter.animator.AnimationType.NONE)
                || (removeAnimationType != null && removeAnimationType != com.dianping.shield.node.adapter.animator.AnimationType.NONE);
    }
}
