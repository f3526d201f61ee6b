/*
 * Display processor whose process does nothing, so the cell node keeps whatever earlier processors
 * set on it.
 */
package com.dianping.shield.node.processor.impl.displaynode;

import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.useritem.UserItem2;

import org.jetbrains.annotations.NotNull;

final public class NoOpDisplayProcessor extends DisplayNodeProcessor {
    @Override
    public final void process(@NotNull UserItem2 item, @NotNull CellNode2 cellNode) {

    }
}
