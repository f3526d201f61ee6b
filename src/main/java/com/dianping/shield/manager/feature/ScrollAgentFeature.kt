/*
 * Smoothly scrolls the list so that the last scrollable section reported through onSectionUpdated
 * sits at the top, and does this again on every node update while auto-scrolling is on. A user
 * drag while a target is pending turns auto-scrolling off, which also stops new targets from being
 * recorded. reset turns it back on and clears the target.
 */
package com.dianping.shield.manager.feature

import androidx.recyclerview.widget.RecyclerView
import com.dianping.shield.bridge.feature.AgentScroller
import com.dianping.shield.entity.AgentScrollerParams
import com.dianping.shield.node.cellnode.CellNodeItem
import com.dianping.shield.node.cellnode.CellNodeSection
import com.dianping.shield.preload.Preloadable

class ScrollAgentFeature(val scroller: AgentScroller) : NodeFeatureCallback, RecyclerScrollListener, Preloadable {

    var autoScrollEnabled = true

    var pendingCell: CellNodeSection? = null

    override fun onRecyclerAttached(recyclerView: RecyclerView) {

    }

    override fun onRecyclerScrolled(recyclerView: RecyclerView, newState: Int) {
        if (pendingCell != null) {
            // Only a drag turns it off; settling or fling states leave auto-scrolling on.
            if (autoScrollEnabled && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                autoScrollEnabled = false
            }
        }
    }

    override fun reset() {
        autoScrollEnabled = true
        pendingCell = null
    }

    override fun onDetached() {
    }

    override fun onNodesUpdated(cellGroups: ArrayList<CellNodeItem>) {
        if (autoScrollEnabled) {
            // Returns when there is no pending section or the section has no agent.
            val agent = pendingCell?.agent ?: return
            val params = AgentScrollerParams.toAgent(agent)
            params.setSmooth(true)
            params.toTop()
            scroller.scrollTo(params)
        }
    }

    override fun onSectionUpdated(section: CellNodeSection) {
        if (section.scrollable && autoScrollEnabled) {
            pendingCell = section
        }
    }
}
