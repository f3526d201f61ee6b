/*
 * Turns appearance events on a ShieldRow into exposure callbacks on the row's cellInfo. onAppear
 * sends ExposeScope.PX or COMPLETE through onAppear; onDisappear does the same through
 * onDisappear. Ordinals not handled are ignored. The dispatch target must be a ShieldRow, or the
 * cast throws ClassCastException.
 */
package com.dianping.shield.node.processor.impl.row

import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.node.cellnode.AppearanceChange
import com.dianping.shield.node.cellnode.AppearanceEvent
import com.dianping.shield.node.cellnode.AppearanceListener
import com.dianping.shield.node.cellnode.ShieldRow

class RowAppearanceDispatcher : AppearanceListener {
    override fun onAppear(
        appearEvent: AppearanceEvent,
        dispatchData: AppearanceChange<Any>
    ) {

        // The row's cellPosition is passed along with dispatchData.position, so callbacks receive
        // both the position from the event and the row's cell position.
        val position = (dispatchData.target as ShieldRow).cellPosition
        // ordinal 0: partly exposed, ordinal 1: fully exposed
        when (appearEvent.ordinal) {
            0 -> {
                (dispatchData.target as ShieldRow).cellInfo?.let {
                    it.callbacks?.onAppear(
                        ExposeScope.PX,
                        dispatchData.position,
                        it.dynamicModel,
                        position
                    )
                }
            }
            1 -> {
                (dispatchData.target as ShieldRow).cellInfo?.let {
                    it.callbacks?.onAppear(
                        ExposeScope.COMPLETE,
                        dispatchData.position,
                        it.dynamicModel,
                        position
                    )
                }
            }
        }
    }

    override fun onDisappear(
        appearEvent: AppearanceEvent,
        dispatchData: AppearanceChange<Any>
    ) {

        val row = dispatchData.target as ShieldRow
        // Uses the first cell's cellPosition, and falls back to the row's own when cells is null
        // or empty.
        val position = row.cells?.getOrNull(0)?.cellPosition ?: row.cellPosition
        // ordinal 2: partly hidden, ordinal 3: fully hidden
        when (appearEvent.ordinal) {
            2 -> {
                row.cellInfo?.let {
                    it.callbacks?.onDisappear(
                        ExposeScope.PX,
                        dispatchData.position,
                        it.dynamicModel,
                        position
                    )
                }
            }
            3 -> {
                row.cellInfo?.let {
                    it.callbacks?.onDisappear(
                        ExposeScope.COMPLETE,
                        dispatchData.position,
                        it.dynamicModel,
                        position
                    )
                }
            }
        }
    }

    /**
     * The cast throws ClassCastException if t is not a ShieldRow.
     */
    override fun onSet(t: Any) {
        val item = t as ShieldRow
    }
}
