/*
 * Adjusts a row's visible and enabled flags from its section's divider show type and the cell's
 * position. Two passes run in order over the same row: the first rewrites visible, the second
 * rewrites enabled. Each pass can only keep or clear its flag and never sets it to true, so a flag
 * already false stays false.
 */
package com.dianping.shield.node.processor.impl.divider;

import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.useritem.DividerStyle;

import org.jetbrains.annotations.NotNull;

public final class DividerVisibilityProcessor extends DividerProcessor {
    @Override
    public final void bind(@NotNull CellNode2 cellNode) {
        // With no row there are no flags to change, and both passes are skipped.
        ShieldRow shieldRow = cellNode.row;
        if (shieldRow != null) {
            DividerStyle.ShowType rowType;
            // A row outside any section gets a null show type, which keeps the flag as it is.
            ShieldSection section = shieldRow.section;
            if (section != null) {
                rowType = section.dividerShowType;
            } else {
                rowType = null;
            }

            boolean rowVs;

            if (rowType != null) {
                // Cases are chosen by the enum's ordinal, so reordering the DividerStyle.ShowType
                // constants changes which show type takes which branch.
                switch (rowType.ordinal()) {
                    // Ordinal 2 clears the flag whatever the cell's position; the second pass does
                    // the same for enabled.
                    case 2: {
                        rowVs = false;
                        break;
                    }
                    case 3:
                    case 4: {
                        // Position ordinals 1 and 4 clear visible here; e.g. a cell at position
                        // ordinal 4 under show type ordinal 3 ends with visible false even if it
                        // was true.
                        int position = cellNode.getPosition().ordinal();
                        rowVs = position != 1 && position != 4 && shieldRow.visible;
                        break;
                    }
                    default: {
                        rowVs = shieldRow.visible;
                        break;
                    }
                }
            } else {
                rowVs = shieldRow.visible;
            }
            shieldRow.visible = rowVs;

        }
        // Second pass: the same show type now decides enabled. Ordinal 3 appears in both passes,
        // so it clears visible at positions 1 and 4 and enabled at positions 3 and 4.
        ShieldRow shieldRow1 = cellNode.row;
        if (shieldRow1 != null) {
            ShieldSection shieldSection = shieldRow1.section;
            DividerStyle.ShowType typeCellVisibility;
            if (shieldSection != null) {
                typeCellVisibility = shieldSection.dividerShowType;
            } else {
                typeCellVisibility = null;
            }
            boolean visibility;
            if (typeCellVisibility != null) {
                switch (typeCellVisibility.ordinal()) {
                    case 0: {
                        int position = cellNode.getPosition().ordinal();
                        // Under show type ordinal 0, position ordinals 1 and 2 clear enabled.
                        visibility = position != 1 && position != 2 && shieldRow1.enabled;
                        break;
                    }
                    case 3:
                    case 5: {
                        int position = cellNode.getPosition().ordinal();
                        visibility = position != 3 && position != 4 && shieldRow1.enabled;
                        break;
                    }
                    case 2: {
                        visibility = false;
                        break;
                    }
                    default: {
                        // Show types with no case of their own keep the row's current enabled
                        // value.
                        visibility = shieldRow1.enabled;
                        break;
                    }
                }
            } else {
                visibility = shieldRow1.enabled;
            }
            shieldRow1.enabled = visibility;
        }
    }
}
