/*
 * Single-method callback that receives optional data, a cell node and an index array, plus a
 * non-null TabSelectReason, when a tab is selected.
 */
package com.dianping.shield.dynamic.diff.extra;

import com.dianping.picassomodule.widget.tab.TabSelectReason;
import com.dianping.shield.node.cellnode.CellNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TabSelectListener {
    void onTabSelected(@Nullable Object data, @Nullable CellNode node, @NotNull TabSelectReason reason, @Nullable int[] indexes);
}
