/*
 * Row extension that builds a new StaggeredGridCellNode on each call, as the node type for
 * staggered grid rows.
 */
package com.dianping.shield.extensions.staggeredgrid;

import com.dianping.shield.extensions.RowExtension;
import com.dianping.shield.node.cellnode.ShieldRow;

import org.jetbrains.annotations.NotNull;

public final class StaggeredGridFactory extends RowExtension {
    @Override
    public @NotNull ShieldRow createRowNode() {
        return new StaggeredGridCellNode();
    }
}
