/*
 * Checks linkInsertedSections on sections with 1, 0 and 1 rows. The empty middle section is passed
 * over, and the third section gets linkedToPrevious.
 */
package com.dianping.shield.node.cellnode;

import static org.junit.Assert.assertTrue;

import com.dianping.shield.utils.ObservableArrayList;
import com.dianping.shield.utils.RangeRemoveableArrayList;

import org.junit.Test;

/** Inserted sections are linked to their non-empty neighbours, empty sections skipped. */
public class SectionLinkListenerTest {

    private static ShieldSection section(int rows) {
        ShieldSection section = new ShieldSection();
        // The row count set here decides whether a section counts as empty for linking.
        section.rows = new RangeRemoveableArrayList<>();
        for (int i = 0; i < rows; i++) {
            section.rows.add(new ShieldRow());
        }
        return section;
    }

    @Test
    public void theNextNonEmptySectionPastAnEmptyOneIsLinkedToTheInsertedOne() {
        ObservableArrayList<ShieldSection> list = new ObservableArrayList<>();
        list.add(section(1));
        list.add(section(0));
        ShieldSection last = section(1);
        list.add(last);

        // Only the first section is given as inserted, yet the link reaches index 2 because index
        // 1 has no rows.
        new SectionLinkListener().linkInsertedSections(list, 0, 1);

        assertTrue(last.linkedToPrevious);
    }
}
