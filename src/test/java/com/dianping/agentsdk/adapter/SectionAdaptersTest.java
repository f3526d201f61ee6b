/*
 * Builds small section sources and wraps them in GroupLinkAdapter or TopPositionAdapter. The group
 * test hands one SectionItemList to five adapters, inserts them under group keys, then reads each
 * adapter's link types at the group edges. The top-position tests pass a callback keyed by section
 * and row and check which cells getTopPositionCells reports, and where.
 */
package com.dianping.agentsdk.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.agentsdk.framework.LinkType;
import com.dianping.agentsdk.manager.SectionItemList;
import com.dianping.agentsdk.sectionrecycler.section.SectionAdapterBase.CellViewHolder;
import com.dianping.agentsdk.sectionrecycler.section.SectionConfig;
import com.dianping.agentsdk.sectionrecycler.section.SectionHost;
import com.dianping.shield.adapter.TopPositionAdapter;
import com.dianping.shield.feature.TopPositionInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** agentsdk's wrapping section adapters: links at the edges of a group, and the cells that stick. */
@RunWith(RobolectricTestRunner.class)
public class SectionAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** One section of the given rows, whose every section asks for the given link to the next. */
    private SectionHost host(final int rows, final LinkType.Next next) {
        // Only the row count and the next-link answer vary; the view holder methods create a bare
        // View and bind nothing.
        return new SectionHost(context) {
            @Override
            public int getSectionCount() {
                return 1;
            }

            @Override
            public int getRowCount(int sectionIndex) {
                return rows;
            }

            @Override
            public LinkType.Next getNextLinkType(int section) {
                return next;
            }

            @Override
            public void onBindViewHolder(CellViewHolder holder, int sectionIndex, int rowIndex) {
            }

            @Override
            public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CellViewHolder(new View(context));
            }
        };
    }

    @Test
    public void aGroupsEdgesDoNotLinkAcrossIt() {
        // Every adapter gets this same list, so the link types an adapter reports depend on where
        // it sits in it and which key it shares with its neighbours.
        SectionItemList groups = new SectionItemList();
        GroupLinkAdapter head = new GroupLinkAdapter(context, host(1, LinkType.Next.LINK_TO_NEXT), groups);
        GroupLinkAdapter empty = new GroupLinkAdapter(context, host(0, LinkType.Next.LINK_TO_NEXT), groups);
        GroupLinkAdapter tail = new GroupLinkAdapter(context, host(2, LinkType.Next.LINK_TO_NEXT), groups);
        GroupLinkAdapter unsafe = new GroupLinkAdapter(context, host(1, LinkType.Next.LINK_UNSAFE_BETWEEN_GROUP), groups);
        GroupLinkAdapter other = new GroupLinkAdapter(context, host(1, LinkType.Next.DEFAULT), groups);
        // head, empty and tail go into group a at positions 0 to 2, and unsafe goes alone into
        // group b at 3.
        groups.insert(head, 0, "a");
        groups.insert(empty, 1, "a");
        groups.insert(tail, 2, "a");
        groups.insert(unsafe, 3, "b");
        // other is inserted with position -1 as the only member of group c.
        groups.insert(other, -1, "c");

        // head starts group a, so it refuses a link to the previous item, while its next link
        // inside the group stays as the host gave it.
        assertEquals(LinkType.Previous.DISABLE_LINK_TO_PREVIOUS, head.getPreviousLinkType(0));
        assertEquals(LinkType.Next.LINK_TO_NEXT, head.getNextLinkType(0));
        // The empty adapter between them doesn't split the group.
        assertEquals(LinkType.Previous.DEFAULT, tail.getPreviousLinkType(0));
        // tail is the last adapter of group a, so the host's LINK_TO_NEXT becomes
        // DISABLE_LINK_TO_NEXT at the group edge.
        assertEquals(LinkType.Next.DISABLE_LINK_TO_NEXT, tail.getNextLinkType(0));
        // A group of one is both head and tail; an unsafe link is kept as given.
        assertEquals(LinkType.Next.LINK_UNSAFE_BETWEEN_GROUP, unsafe.getNextLinkType(0));
        // other heads its own group c, so its previous link is disabled too.
        assertEquals(LinkType.Previous.DISABLE_LINK_TO_PREVIOUS, other.getPreviousLinkType(0));
    }

    /** The given number of sections, each of the given rows. */
    private SectionConfig config(final int sections, final int rows) {
        // Like host but with only counts; the top-position tests need no link answers.
        return new SectionConfig(context) {
            @Override
            public int getSectionCount() {
                return sections;
            }

            @Override
            public int getRowCount(int sectionIndex) {
                return rows;
            }

            @Override
            public void onBindViewHolder(CellViewHolder holder, int sectionIndex, int rowIndex) {
            }

            @Override
            public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CellViewHolder(new View(context));
            }
        };
    }

    @Test
    public void theTopCellsAreTheRowsTheExtraInfoPins() {
        // The callback pins only row 1, at y 12; every other row gets null and is not a top cell.
        TopPositionAdapter adapter = new TopPositionAdapter(context, config(1, 3), (section, row) -> {
            if (row != 1) {
                return null;
            }
            TopPositionInterface.TopPositionInfo info = new TopPositionInterface.TopPositionInfo();
            info.y = 12;
            return info;
        });

        // In one section of 3 rows only (0, 1) gets info, so exactly one cell comes back with that
        // position and y 12.
        List<TopPositionAdapter.TopPositionCell> cells = adapter.getTopPositionCells();
        assertEquals(1, cells.size());
        assertEquals(0, cells.get(0).section);
        assertEquals(1, cells.get(0).row);
        assertEquals(12, cells.get(0).y);
        // The info never sets autoStartTop, so SELF is what the cell reports when it is left
        // unset.
        assertEquals(TopPositionInterface.AutoStartTop.SELF, cells.get(0).autoStartTop);
    }

    @Test
    public void theExtraInfoPinsARowOfOneSectionOnly() {
        // Two sections of two rows each; the callback answers only section 1, row 1, so row 1 of
        // section 0 must not be reported.
        TopPositionAdapter adapter = new TopPositionAdapter(context, config(2, 2),
                (section, row) -> section == 1 && row == 1 ? new TopPositionInterface.TopPositionInfo() : null);

        List<TopPositionAdapter.TopPositionCell> cells = adapter.getTopPositionCells();
        assertEquals(1, cells.size());
        assertEquals(1, cells.get(0).section);
        // The cell gives section 1 and row 1 within it, not a row counted across sections, which
        // would be 3.
        assertEquals(1, cells.get(0).row);
    }
}
