/*
 * Leaves the row with an empty extras list, clearing the existing list in place or creating a new
 * one, so the row carries no extras from an earlier run.
 */
package com.dianping.shield.node.processor.impl.row;

import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.useritem.RowItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

final public class RowClearListProcessor extends RowItemProcessor {
    @Override
    public final void processRow(@NotNull RowItem item, @NotNull ShieldRow row) {
        ArrayList<Object> extras = row.getExtras();
        if (extras != null) {
            extras.clear();
        } else {
            row.setExtras(new ArrayList<>());
        }
    }
}
