/*
 * Rebuilds a map from global section position to agent holder on each node update, keeping only
 * sections whose agent holder has a subject, then posts a runnable to the main thread after the
 * adapter update. All three update steps go through adapterNotifier, so while it is null
 * onNodesUpdated does nothing. Attaching a RecyclerView posts a collector runnable to the main
 * looper, and clearState drops the notifier, the callback and the map.
 */
package com.dianping.shield.manager.feature

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import com.dianping.agentsdk.framework.AgentHolder
import com.dianping.shield.bridge.feature.AgentGlobalPositionInterface
import com.dianping.shield.entity.NodeInfo
import com.dianping.shield.node.cellnode.CellNodeItem
import com.dianping.shield.node.cellnode.CellNodeSection
import com.dianping.shield.node.itemcallbacks.CellUpdateListener
import com.dianping.shield.preload.Preloadable

class HasBackgroundNodeCollector(
        val agentGlobalPositionInterface: AgentGlobalPositionInterface
) : NodeFeatureCallback, RecyclerScrollListener, Preloadable {
    @JvmField
    var itemCallback: CellUpdateListener? = null
    @JvmField
    val agentsByPosition = SparseArray<AgentHolder>()
    var adapterNotifier: AdapterNotifier? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun clearState() {
        adapterNotifier = null
        itemCallback = null
        agentsByPosition.clear()
    }

    override fun onNodesUpdated(cellGroups: ArrayList<CellNodeItem>) {
        // Clearing before the sections are walked keeps positions from an earlier layout out of
        // the map.
        adapterNotifier?.beforeUpdate {
            agentsByPosition.clear()
        }
        adapterNotifier?.forEachSection { _, shieldSection ->
            if (shieldSection.agentHolder?.subject != null) {
                // The key is the section's global position resolved from its id, so two sections
                // resolving to the same position overwrite each other.
                val sectionPosition = agentGlobalPositionInterface.getGlobalPosition(NodeInfo.of(shieldSection.nodeSection?.sectionId))
                agentsByPosition.put(sectionPosition, shieldSection.agentHolder)
            }
        }
        adapterNotifier?.afterUpdate {
            mainHandler.post(NotifyItemsRunnable(this))
        }
    }

    override fun onReady() {
    }

    override fun onRecyclerAttached(recyclerView: RecyclerView) {
        mainHandler.post(CollectorRunnable(this))
    }

    override fun onSectionUpdated(nodeSection: CellNodeSection) {
    }

    override fun onRecyclerScrolled(recyclerView: RecyclerView, newState: Int) {
    }
}
