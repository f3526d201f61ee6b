/*
 * On release, records where the scroll-tab agent's node sits in the container and seeds the
 * agent's anchor offset from it the first time.
 */
package com.dianping.shield.components.scrolltab

import com.dianping.agentsdk.pagecontainer.Releasable
import com.dianping.shield.component.widgets.ContainerRecyclerView
import com.dianping.shield.entity.NodeInfo

class AlinePageTopCallback(private val containerRecyclerView: ContainerRecyclerView, private val holder: ConfigurableScrollTabAgent.ScrollTabAgentHolder) : Releasable{
    override fun release() {
        val info = holder.agent.feature.getNodeGlobalPosition(NodeInfo.fromAgent(holder.agent))
        // Missing item bounds leave alinePageTop at Int.MAX_VALUE. offsetToAnchor copies it only
        // while it still holds Int.MAX_VALUE, then goes to the scroll event helper if one exists.
        holder.agent.alinePageTop = containerRecyclerView.getItemBounds(info)?.first ?: Int.MAX_VALUE
        if (holder.agent.offsetToAnchor == Int.MAX_VALUE) {
            holder.agent.offsetToAnchor = holder.agent.alinePageTop
            holder.agent.verticalScrollEventHelper?.updateOffsetToAnchor(holder.agent.offsetToAnchor)
        }
    }
}
