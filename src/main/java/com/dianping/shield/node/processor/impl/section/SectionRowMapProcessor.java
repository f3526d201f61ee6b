/*
 * Rebuilds the section's map from each RowItem to its ShieldRow by walking section.rows and
 * skipping null slots.
 */
package com.dianping.shield.node.processor.impl.section;

import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.useritem.RowItem;
import com.dianping.shield.node.useritem.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

final public class SectionRowMapProcessor extends SectionProcessor {

    @Override
    public final void process(@NotNull SectionItem item, @NotNull ShieldSection section) {
        ArrayList<ShieldRow> rows = section.rows;
        if (rows != null) {
            // An existing map is cleared in place rather than replaced; when rows is null the map
            // is left untouched.
            HashMap<RowItem, ShieldRow> itemMap = section.itemMap;
            if (itemMap != null) {
                itemMap.clear();
            } else {
                section.itemMap = new HashMap<>();
            }
            for (ShieldRow shieldRow : rows) {
                if (shieldRow == null) {
                    continue;
                }
                HashMap<RowItem, ShieldRow> itemMap1 = section.itemMap;
                if (itemMap1 != null) {
                    // Rows that share a RowItem, including several with a null RowItem, collapse
                    // to the last one in list order.
                    itemMap1.put(shieldRow.getRowItem(), shieldRow);
                }
            }
        }

    }
}
