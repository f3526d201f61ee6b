/*
 * Turns the section item's optional header and footer RowItems into ShieldRows, marks the section
 * as having them, and puts the header at index 0 and the footer at the end of section.rows. Each
 * row gets the section, a cell type, the CellNodeSection identifier and a cells list with one null
 * slot per cell from ExtensionRegistry.getRowCount, and is then bound with bindRow. section.rows
 * must already exist; otherwise only the flags are set and no row is added.
 */
package com.dianping.shield.node.processor.impl.section;

import com.dianping.shield.entity.CellType;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.CellNodeSection;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.useritem.RowItem;
import com.dianping.shield.node.useritem.SectionItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

final public class SectionHeaderFooterProcessor extends SectionProcessor {

    @Override
    public final void process(@NotNull SectionItem item, @NotNull ShieldSection section) {
        RowItem header = item.headerItem;
        if (header != null) {
            section.hasHeader = true;
            if (section.rows != null) {
                ShieldRow row = com.dianping.shield.extensions.ExtensionRegistry.getRow(header, section);
                row.section = section;
                row.cellType = CellType.HEADER;
                CellNodeSection cellNodeSection = section.cellNodeSection;
                row.identifier = cellNodeSection != null ? cellNodeSection.identifier : null;
                int cellCount = com.dianping.shield.extensions.ExtensionRegistry.getRowCount(header);
                // The cells list is filled with nulls first so that row binding can place each
                // cell node by index; e.g. a count of 3 gives [null, null, null].
                row.cells = new ArrayList<>(kotlin.collections.ArraysKt.asList(new CellNode2[cellCount]));
                bindRow(header, row);
                // Inserting at 0 moves every existing row up by one index.
                section.rows.add(0, row);
            }
        }
        RowItem footer = item.footerItem;
        if (footer != null) {
            section.hasFooter = true;
            if (section.rows != null) {
                ShieldRow row = com.dianping.shield.extensions.ExtensionRegistry.getRow(footer, section);
                row.section = section;
                row.cellType = CellType.FOOTER;
                CellNodeSection cellNodeSection = section.cellNodeSection;
                row.identifier = cellNodeSection != null ? cellNodeSection.identifier : null;
                row.cells = new ArrayList<>(kotlin.collections.ArraysKt.asList(new CellNode2[com.dianping.shield.extensions.ExtensionRegistry.getRowCount(footer)]));
                bindRow(footer, row);
                // The footer is appended after the header insert, so it ends up last either way.
                section.rows.add(row);
            }
        }
    }
}
