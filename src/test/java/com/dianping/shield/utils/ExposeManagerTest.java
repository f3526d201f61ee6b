/*
 * Drives ExposeManager with passes of visible cells built by seen, then reads the queued expose
 * events back as short strings through drain. drain also empties the queue, so each assertion sees
 * only the events of one pass. The one-section, two-row adapter carries an Agent whose two removal
 * callbacks count into removed. Each test sets a fresh agent and builds its own manager, and JUnit
 * makes a new test instance per test method, so removed starts at zero in each.
 */
package com.dianping.shield.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.sectionrecycler.section.SectionAdapterBase.CellViewHolder;
import com.dianping.agentsdk.sectionrecycler.section.SectionHost;
import com.dianping.shield.entity.ExposeEvent;
import com.dianping.shield.entity.ExposeItem;
import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.feature.NormalCellExposable;
import com.dianping.shield.feature.SectionExposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older expose manager: which expose events a pass of visible cells queues, and removal. */
@RunWith(RobolectricTestRunner.class)
public class ExposeManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 counts cell-expose removals and slot 1 counts section-expose removals; both are
     * bumped only by Agent.
     */
    private final int[] removed = new int[2];

    /** An agent told about its cells and its section. */
    private class Agent implements AgentInterface, NormalCellExposable, SectionExposable {
        public String getHostName() { return "host"; }
        public void onDestroy() { }
        public void onRefresh() { }
        public void onReset() { }
        public void onHide() { }
        public void onShow() { }
        public void onNormalCellExposeRemoved() { removed[0]++; }
        public void onSectionExposeRemoved() { removed[1]++; }
    }

    /**
     * One section of two rows is enough to show cells exposing before their section. Views are
     * bare and binding does nothing, since only row positions matter here.
     */
    private final SectionHost adapter = new SectionHost(context) {
        @Override
        public int getSectionCount() {
            return 1;
        }

        @Override
        public int getRowCount(int sectionIndex) {
            return 2;
        }

        @Override
        public void onBindViewHolder(CellViewHolder holder, int sectionIndex, int rowIndex) {
        }

        @Override
        public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CellViewHolder(new View(context));
        }
    };

    /**
     * Reads its arguments in pairs of row and completeness, where 1 means the row is shown whole.
     * For example, seen(0, 1, 1, 1) gives rows 0 and 1 both complete, and seen() gives an empty
     * pass. The argument count must be even.
     */
    private ArrayList<ExposeItem> seen(int... rowsAndCompleteness) {
        ArrayList<ExposeItem> items = new ArrayList<>();
        for (int i = 0; i < rowsAndCompleteness.length; i += 2) {
            ExposeItem item = new ExposeItem();
            item.adapter = adapter;
            item.position.row = rowsAndCompleteness[i];
            item.position.complete = rowsAndCompleteness[i + 1] == 1;
            items.add(item);
        }
        return items;
    }

    private static List<String> drain(ExposeManager manager) {
        List<String> events = new ArrayList<>();
        for (ExposeEvent event : manager.eventQueue) {
            // A cell event prints as "cell <index> <scope>" and an event with isScrollPause set
            // prints as "section <scope>", followed by + when visible and - when gone.
            events.add((event.isScrollPause ? "section " : "cell " + event.cellIndex + " ") + event.scope + (event.visible ? "+" : "-"));
        }
        manager.clearEventQueue();
        return events;
    }

    @Test
    public void cellsAndTheirSectionComeAndGoByScope() {
        adapter.setAgent(new Agent());
        ExposeManager manager = new ExposeManager();

        // A part-shown row 0 queues only the PX scope, first for the cell and then for its
        // section.
        manager.updateExposeItems(seen(0, 0), ScrollDirection.DOWN);
        assertEquals(Arrays.asList("cell 0 PX+", "section PX+"), drain(manager));

        // The part-shown cell shows whole, the next comes in whole: the section shows whole.
        manager.updateExposeItems(seen(0, 1, 1, 1), ScrollDirection.DOWN);
        assertEquals(Arrays.asList("cell 0 COMPLETE+", "cell 1 PX+", "cell 1 COMPLETE+", "section COMPLETE+"), drain(manager));

        // An empty pass takes everything away, in this order: each cell loses PX and then
        // COMPLETE, and after the cells the section loses both.
        manager.updateExposeItems(seen(), ScrollDirection.UP);
        assertEquals(Arrays.asList("cell 0 PX-", "cell 0 COMPLETE-", "cell 1 PX-", "cell 1 COMPLETE-",
                "section PX-", "section COMPLETE-"), drain(manager));
    }

    @Test
    public void aRemovedSectionTellsItsAgentAtOnceAndIsForgotten() {
        adapter.setAgent(new Agent());
        ExposeManager manager = new ExposeManager();
        manager.updateExposeItems(seen(0, 1), ScrollDirection.DOWN);
        // Drops the show events, so the queue check below sees only what removal leaves behind.
        drain(manager);

        manager.removeSections(new ArrayList<>(Arrays.asList(adapter)));

        assertEquals(1, removed[1]);
        // A whole-shown cell is removed from both scopes.
        assertEquals(2, removed[0]);
        // Removal clears the records, the items and the queue rather than queuing hide events.
        assertTrue(manager.visibleRecords.isEmpty() && manager.exposeItems.isEmpty() && manager.eventQueue.isEmpty());
    }
}
