/*
 * Callback that paints a view holder given optional data and an optional cell node.
 */
package com.dianping.shield.dynamic.items.paintingcallback;

import com.dianping.shield.node.adapter.ShieldViewHolder;
import com.dianping.shield.node.cellnode.CellNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PaintingCallback {
    /**
     * Only viewHolder is non-null; data and cellNode may each be null, so implementations must
     * handle both cases.
     */
    void onPaint(@NotNull ShieldViewHolder viewHolder, @Nullable Object data, @Nullable CellNode cellNode);
}
