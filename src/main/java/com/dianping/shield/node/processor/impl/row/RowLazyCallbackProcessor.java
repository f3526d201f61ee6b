/*
 * When the row's section has row callbacks, appends a RowExposeHandler for this row to the row's
 * dispatch callbacks, creating the list if needed; rows outside a section, or in one without row
 * callbacks, are left alone.
 */
package com.dianping.shield.node.processor.impl.row;

import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.useritem.RowItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

final public class RowLazyCallbackProcessor extends RowItemProcessor {

    @Override
    public final void processRow(@NotNull RowItem item, @NotNull ShieldRow row) {
        ShieldSection section = row.section;
        if (section != null && (section.rowCallbacks) != null) {
            // Existing dispatch callbacks are kept, and the handler is added after them.
            if (row.dispatchCallbacks == null) {
                row.dispatchCallbacks = new ArrayList<>();
            }
            ArrayList dispatchCallbacks = row.dispatchCallbacks;
            if (dispatchCallbacks != null) {
                dispatchCallbacks.add(new RowExposeHandler(row));
            }
        }
    }
}
