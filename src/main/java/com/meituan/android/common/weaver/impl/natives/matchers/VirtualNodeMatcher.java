/*
 * Base for virtual-node matchers: subclasses decide matches, and collectMatches marks the grid
 * cells that a matched node covers. The default matches nothing and reports "U".
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.natives.GridsChecker;
import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;

public class VirtualNodeMatcher {

    public boolean matches(BaseVirtualNode node) {
        return false;
    }

    public String getTypeCode() {
        return "U";
    }

    public final void collectMatches(@NonNull final GridsChecker context,@NonNull final BaseVirtualNode node, @NonNull final String state, @NonNull Rect frameRect, int shouldCrop) {
        Rect hitRect = GridsChecker.obtainRect();
        node.attachNode();
        hitRect.set(node.getLeft(), node.getTop(), node.getRight(), node.getBottom());
        // Node bounds are shifted by the frame origin into the cells' coordinates.
        hitRect.set(frameRect.left + hitRect.left,
            frameRect.top + hitRect.top,
            frameRect.left + hitRect.right,
            frameRect.top + hitRect.bottom);
        // Only cells whose bit is set in shouldCrop are considered; e.g. 5 selects cells 0 and 2.
        // The first node to hit a cell keeps it, and matchedCount rises once for each newly
        // claimed cell.
        for (int i = 0; i < context.cells.length; i++) {
            if ((1 << i & shouldCrop) != 0) {
                GridsChecker.GridCell cell = context.cells[i];
                if (!cell.matched && cell.intersects(hitRect)) {
                    cell.matched = true;
                    cell.state = state;
                    cell.virtualNode = node;
                    cell.description = hitRect.toShortString();
                    context.matchedCount++;
                }
            }
        }
        // The bottom cell ignores the mask and does not add to matchedCount.
        if (!context.bottomCell.matched && context.bottomCell.intersects(hitRect)) {
            context.bottomCell.matched = true;
            context.bottomCell.state = state;
            context.bottomCell.virtualNode = node;
        }
        // The rect from obtainRect goes back to the pool once marking ends.
        GridsChecker.recycleRect(hitRect);
    }
}
