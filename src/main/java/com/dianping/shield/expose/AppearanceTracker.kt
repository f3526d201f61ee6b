package com.dianping.shield.expose

import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.node.cellnode.AppearanceChange
import com.dianping.shield.node.cellnode.AppearanceEvent
import com.dianping.shield.node.cellnode.AttachStatus

/**
 * process the appearance events of the items held by an entrySetHolder
 * and report the combined appearance change of the holder
 */
class AppearanceTracker<E>(private val entrySetHolder: ExposeCell<E>) {

    var status = AttachStatus.DETACHED
    /**
     * Holds only items that are not detached. A detached event removes the entry, so an empty map
     * means the holder is detached.
     */
    val attachStatuses = HashMap<E, AttachStatus>()

    fun onAppearanceChanged(data: AppearanceChange<E>) {
        if (data.newStatus == AttachStatus.DETACHED) {
            attachStatuses.remove(data.item)
        } else {
            attachStatuses[data.item] = data.newStatus
        }

        // calculate the new status: all items sharing one status give that status, otherwise partly attached
        val tempStatus = if (attachStatuses.isEmpty()) {
            AttachStatus.DETACHED
        } else run narrowing@{
            var narrowingStatus: AttachStatus? = null
            val count = entrySetHolder.exposeCount
            // Only non-detached items are kept here, so fewer entries than exposed items means at
            // least one is detached, and the result is partly attached without a scan. Example: 3
            // exposed and 2 tracked gives PARTLY_ATTACHED.
            if (count <= attachStatuses.size) {
                for (i in 0 until count) {
                    val item = entrySetHolder.getExposeItem(i)
                    val s = attachStatuses[item] ?: AttachStatus.DETACHED
                    if (s == AttachStatus.PARTLY_ATTACHED) {
                        return@narrowing AttachStatus.PARTLY_ATTACHED
                    }
                    if (narrowingStatus == null) {
                        narrowingStatus = s
                    } else if (narrowingStatus != s) {
                        return@narrowing AttachStatus.PARTLY_ATTACHED
                    }
                }
                // A count of zero skips the loop and leaves this null, which reports detached.
                return@narrowing narrowingStatus ?: AttachStatus.DETACHED
            }
            AttachStatus.PARTLY_ATTACHED
        }

        // Callbacks fire only when the combined status changes, so repeated events that give the
        // same result stay silent.
        if (tempStatus != status) {
            // trigger appearance callback
            val oldStatus = status
            status = tempStatus
            val appearanceChange = AppearanceChange(entrySetHolder, oldStatus, status, data.direction ?: ScrollDirection.STATIC, null)
            entrySetHolder.onExpose(appearanceChange)
            // trigger onAppearanceChanged callback for every event between the old and the new status
            AppearanceEvent.eventsBetween(oldStatus, status)?.forEach {
                entrySetHolder.onAppearanceChanged(it, appearanceChange)
            }
        }
    }

}
