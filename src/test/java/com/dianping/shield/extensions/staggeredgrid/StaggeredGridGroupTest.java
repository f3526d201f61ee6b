/*
 * Checks that getOrCreateCell fills an empty slot in place rather than growing the list.
 */
package com.dianping.shield.extensions.staggeredgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** A staggered grid group's cells are made once per slot. */
public class StaggeredGridGroupTest {

    @Test
    public void aCellMadeForAnEmptySlotTakesThatSlot() {
        StaggeredGridGroup group = new StaggeredGridGroup();
        group.cellItems = new ArrayList<>(Arrays.asList((StaggeredGridCell) null, null));

        StaggeredGridCell cell = group.getOrCreateCell(0);

        // The size stays at 2 and slot 0 holds the returned cell, so the new cell replaced the
        // null instead of being appended.
        assertEquals(2, group.cellItems.size());
        assertSame(cell, group.cellItems.get(0));
    }
}
