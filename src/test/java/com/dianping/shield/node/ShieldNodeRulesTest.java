/*
 * Runs node processors and row logic directly, without any view. The first test feeds a
 * SectionItem through the lazy-load, header/footer and row-count processors in that order, then
 * reads back the rows, cell counts and section type. The other tests work on a ShieldRow directly:
 * its expose manager turns cell attach changes into row appearance events, a row without cells
 * reports its disappearance with its own position, and a limited row asks its lazy-load callback
 * for cells past its list.
 */
package com.dianping.shield.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dianping.shield.entity.CellType;
import com.dianping.shield.entity.ExposeScope;
import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.cellnode.AppearanceCallback;
import com.dianping.shield.node.cellnode.AppearanceChange;
import com.dianping.shield.node.cellnode.AppearanceEvent;
import com.dianping.shield.node.cellnode.AttachStatus;
import com.dianping.shield.node.cellnode.CellCount;
import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.itemcallbacks.ItemVisibilityCallbacks;
import com.dianping.shield.node.processor.impl.row.RowAppearanceDispatcher;
import com.dianping.shield.node.processor.impl.section.SectionHeaderFooterProcessor;
import com.dianping.shield.node.processor.impl.section.SectionLazyLoadProcessor;
import com.dianping.shield.node.processor.impl.section.SectionRowCountProcessor;
import com.dianping.shield.node.useritem.ItemHolder;
import com.dianping.shield.node.useritem.RowItem;
import com.dianping.shield.node.useritem.SectionItem;
import com.dianping.shield.node.useritem.UserItem2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the node debug screens show rests on these: a section's rows and cell counts, and a row's appearance. */
public class ShieldNodeRulesTest {

    /**
     * Builds a row holding the given number of view items. This number is what the row-count
     * processor reports as the row's cell count.
     */
    private static RowItem row(int cells) {
        RowItem row = new RowItem();
        for (int i = 0; i < cells; i++) {
            row.addViewItem(new UserItem2());
        }
        return row;
    }

    @Test
    public void sectionGetsHeaderAndFooterRowsAndCountsEachRowsCells() {
        SectionItem item = new SectionItem();
        item.headerItem = row(1);
        item.footerItem = row(2);
        item.addRowItem(row(1));
        item.addRowItem(row(3));
        ShieldSection section = new ShieldSection();
        // Each processor fills more of the same ShieldSection from the item, run in this order.
        new SectionLazyLoadProcessor().handle(item, section);
        new SectionHeaderFooterProcessor().handle(item, section);
        new SectionRowCountProcessor().handle(item, section);

        // Two body rows plus a header and a footer make four rows, with the header first and the
        // footer last.
        assertEquals(4, section.rows.size());
        assertEquals(CellType.HEADER, section.rows.get(0).cellType);
        assertEquals(CellType.FOOTER, section.rows.get(3).cellType);
        List<Integer> counts = new ArrayList<>();
        for (CellCount count : section.getCellCounts()) {
            counts.add(count.count);
        }
        // Counts follow row order: header 1, body rows 1 and 3, footer 2. The footer's count comes
        // last even though the footer was set before the body rows.
        assertEquals(Arrays.asList(1, 1, 3, 2), counts);
        // A section with both a header and a footer gets the type HEADER_AND_FOOTER.
        assertEquals(ShieldSection.SectionType.HEADER_AND_FOOTER, section.getSectionType());
    }

    @Test
    public void rowAppearsPartlyThenFullyAsItsCellsAttach() {
        CellNode2 first = new CellNode2();
        CellNode2 second = new CellNode2();
        ShieldRow row = new ShieldRow();
        // Two cells let the row pass through partial states between none and all of its cells
        // being attached.
        row.cells = new ArrayList<>(Arrays.asList(first, second));
        final List<AppearanceEvent> heard = new ArrayList<>();
        row.exposeCallbacks = new ArrayList<>();
        row.exposeCallbacks.add(new AppearanceCallback<ShieldRow>() {
            @Override
            public void onAppearAppearance(AppearanceEvent event, AppearanceChange<ShieldRow> change) {
                heard.add(event);
            }

            @Override
            public void onDisappearAppearance(AppearanceEvent event, AppearanceChange<ShieldRow> change) {
                heard.add(event);
            }
        });

        // The first cell attaching gives PARTLY_APPEAR, and the second gives FULLY_APPEAR. The
        // first cell detaching then gives PARTLY_DISAPPEAR, and the last one gives
        // FULLY_DISAPPEAR.
        row.exposeManager.onAppearanceChanged(new AppearanceChange<>(first, AttachStatus.DETACHED, AttachStatus.FULLY_ATTACHED, ScrollDirection.DOWN, null));
        row.exposeManager.onAppearanceChanged(new AppearanceChange<>(second, AttachStatus.DETACHED, AttachStatus.FULLY_ATTACHED, ScrollDirection.DOWN, null));
        row.exposeManager.onAppearanceChanged(new AppearanceChange<>(first, AttachStatus.FULLY_ATTACHED, AttachStatus.DETACHED, ScrollDirection.UP, null));
        row.exposeManager.onAppearanceChanged(new AppearanceChange<>(second, AttachStatus.FULLY_ATTACHED, AttachStatus.DETACHED, ScrollDirection.UP, null));

        assertEquals(Arrays.asList(AppearanceEvent.PARTLY_APPEAR, AppearanceEvent.FULLY_APPEAR,
                AppearanceEvent.PARTLY_DISAPPEAR, AppearanceEvent.FULLY_DISAPPEAR), heard);
        // ExposeVisible is the same constant as PARTLY_APPEAR, so code checking ExposeVisible
        // matches partial appearance.
        assertTrue(AppearanceEvent.ExposeVisible == AppearanceEvent.PARTLY_APPEAR);
    }

    @Test
    public void aRowWithNoCellsDisappearsAtItsOwnPlace() {
        ShieldRow row = new ShieldRow();
        // The row has an item set but an empty cell list, so no cell position is available to
        // report.
        row.setRowItem(new RowItem());
        row.cells = new ArrayList<>();
        final List<CellNode> heard = new ArrayList<>();
        row.cellInfo = new ItemHolder();
        row.cellInfo.callbacks = new ItemVisibilityCallbacks() {
            @Override
            public void onDisappear(ExposeScope scope, Object direction, Object data, CellNode position) {
                heard.add(position);
            }
        };

        // The dispatcher falls back to the row's own cell position and reports it once to the
        // item's onDisappear.
        new RowAppearanceDispatcher().onDisappear(AppearanceEvent.FULLY_DISAPPEAR,
                new AppearanceChange<Object>(row, AttachStatus.FULLY_ATTACHED, AttachStatus.DETACHED, ScrollDirection.UP, null));

        assertEquals(1, heard.size());
        assertSame(row.getCellPosition(), heard.get(0));
    }

    @Test
    public void aLimitedRowHandsOutALazyCellPastTheEndOfItsList() {
        final CellNode2 loaded = new CellNode2();
        ShieldRow row = new ShieldRow();
        row.cells = new ArrayList<>();
        // With the row limited and its list empty, index 0 lies past the end. getCell then returns
        // what the lazy-load callback gives.
        row.setLimited(true);
        row.setLazyLoadCallback((index, owner) -> loaded);

        assertSame(loaded, row.getCell(0));
    }
}
