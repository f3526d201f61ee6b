/*
 * Rebuilds the section's per-row cell counts, one CellCount for each entry in section.rows. Header
 * and footer rows report the size of their cells list, a lazy section asks the lazy-load delegate
 * for every other row, and a non-lazy section reads each row's cells size. A missing row, cells
 * list or delegate counts as 0.
 */
package com.dianping.shield.node.processor.impl.section;

import com.dianping.shield.node.cellnode.CellCount;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.cellnode.callback.lazyload.LazyLoadDelegate;
import com.dianping.shield.node.useritem.SectionItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

final public class SectionRowCountProcessor extends SectionProcessor {

    @Override
    public final void process(@NotNull SectionItem item, @NotNull ShieldSection section) {
        // The counts are built in a separate list and added after the loop, so the cleared list
        // ends with exactly one entry per row.
        section.getCellCounts().clear();
        ArrayList<CellCount> cellCounts = new ArrayList<>();
        int sectionCount = section.rows != null ? section.rows.size() : 0;
        for (int i = 0; i < sectionCount; i++) {
            CellCount cellCount = new CellCount();
            // The header check runs before the footer check, so in a one-row section with both
            // flags, index 0 is counted as the header.
            if (i == 0 && section.hasHeader) {
                cellCount.count = (section.rows != null && section.rows.get(0) != null && section.rows.get(0).cells != null) ? section.rows.get(0).cells.size() : 0;
            } else if (i == (sectionCount - 1) && section.hasFooter) {
                cellCount.count = (section.rows != null && section.rows.get(sectionCount - 1) != null && section.rows.get(sectionCount - 1).cells != null) ? section.rows.get(sectionCount - 1).cells.size() : 0;
            } else if (section.lazyLoad) {
                // 有 header 时，行下标要去掉 header 所占的一行
                int rowSectionIndex = section.hasHeader ? i - 1 : i;
                LazyLoadDelegate lazyLoadDelegate = section.getLazyLoadDelegate();
                // Example: with a header, list index 3 asks the delegate for row 2; without one it
                // asks for row 3.
                cellCount.count = lazyLoadDelegate != null ? lazyLoadDelegate.getCount(rowSectionIndex, section) : 0;
            } else {
                // A null slot in rows gives 0 here instead of throwing.
                cellCount.count = (section.rows != null && section.rows.get(i) != null && section.rows.get(i).cells != null) ? section.rows.get(i).cells.size() : 0;
            }

            cellCounts.add(cellCount);

        }
        section.getCellCounts().addAll(cellCounts);

    }
}
