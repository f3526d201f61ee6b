/*
 * Mirrors which agents have visible rows into the shared WhiteBoard store after each node update.
 * For every section, a boolean under the key "agent_visibility:" plus the host name is set when
 * the section has visible rows and cleared when it has none. The store is written only when the
 * stored flag differs. The visible host names are collected in section order and published as one
 * list, and lastVisibleAgents keeps the last list that was published. Section updates do nothing
 * here.
 */
package com.dianping.shield.manager.feature

import com.dianping.agentsdk.framework.WhiteBoard
import com.dianping.shield.node.cellnode.CellNodeItem
import com.dianping.shield.node.cellnode.CellNodeSection

class AgentVisibilityFeature(val store: WhiteBoard?, notifier: AdapterNotifier) : NodeFeatureCallback {
    var lastVisibleAgents: ArrayList<String> = arrayListOf()

    override fun onNodesUpdated(cellGroups: ArrayList<CellNodeItem>) {
        val list = arrayListOf<String>()
        cellGroups.forEach {
            if (it?.sections == null) {
                return@forEach
            }

            it?.sections?.forEach {
                val hostName = it.agent?.hostName ?: ""
                if (store == null) {
                    return@forEach
                }
                if (it.visibleCount() > 0) {
                    list.add(hostName)
                    if (!(store?.getFlag(
                                    "agent_visibility:${hostName}")
                                    ?: false)) {
                        store?.putBoolean(
                                "agent_visibility:${hostName}",
                                true)
                    }
                } else if (store?.getFlag(
                                "agent_visibility:${hostName}")
                        ?: false) {
                    store?.putBoolean(
                            "agent_visibility:${hostName}",
                            false)
                }
            }
        }
        // The list is published only when it differs from the previous one, so the same visible
        // agents in the same order cause no new write.
        if (list.size != lastVisibleAgents.size || list != lastVisibleAgents) {
            lastVisibleAgents = list
            store?.setAgentVisibilityList(list)
        }

    }

    override fun onSectionUpdated(section: CellNodeSection) {

    }
}
