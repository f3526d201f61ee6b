/*
 * Forwards a row's exposure changes to its section's appearance tracker, and does nothing when
 * either the section or the tracker is null.
 */
package com.dianping.shield.node.processor.impl.row

import com.dianping.shield.node.cellnode.AppearanceChange
import com.dianping.shield.node.cellnode.ExposeHandler
import com.dianping.shield.node.cellnode.ShieldRow

class RowExposeHandler<T>(val row: ShieldRow) : ExposeHandler<ShieldRow> {

    override fun dispatchExpose(dispatchData: AppearanceChange<ShieldRow>) {
        row.section?.appearanceTracker?.onAppearanceChanged(dispatchData)
    }

}
