/*
 * Copies the item's cellInfo onto the row, takes the expose view type from the section's
 * CellNodeSection (null when the section or its CellNodeSection is missing), and appends a new
 * RowAppearanceDispatcher to the row's expose callbacks.
 */
package com.dianping.shield.node.processor.impl.row;

import com.dianping.shield.node.cellnode.ExposeCallback;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.useritem.RowItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

final public class RowExposeProcessor extends RowItemProcessor {

    @Override
    public final void processRow(@NotNull RowItem item, @NotNull ShieldRow row) {
        row.cellInfo = item.cellInfo;
        ShieldSection section = row.section;
        row.setExposeViewType(section != null && section.cellNodeSection != null ? section.cellNodeSection.exposeViewType : null);
        // The list is created only when absent; entries already in it are kept and the new
        // dispatcher goes after them.
        if (row.exposeCallbacks == null) {
            row.exposeCallbacks = new ArrayList<>();
        }
        ArrayList exposeCallbacks = row.exposeCallbacks;
        if (exposeCallbacks != null) {
            exposeCallbacks.add(new RowAppearanceDispatcher());
        }
    }
}
