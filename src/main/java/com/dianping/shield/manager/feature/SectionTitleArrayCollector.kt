/*
 * Gathers title info for every section that has both a non-empty node title and a non-empty
 * section title during an adapter update. It then hands the resulting list to the WhiteBoard once
 * the update finishes. The map is cleared before each pass, so the list reflects only the latest
 * sections.
 */
package com.dianping.shield.manager.feature

import com.dianping.agentsdk.framework.WhiteBoard
import com.dianping.shield.entity.SectionTitleInfo
import com.dianping.shield.node.cellnode.CellNodeItem
import com.dianping.shield.node.cellnode.CellNodeSection

class SectionTitleArrayCollector(val titleListener: WhiteBoard?, val adapterNotifier: AdapterNotifier) : NodeFeatureCallback {
    private val titleInfos = HashMap<Pair<String, Int>, SectionTitleInfo>()

    override fun onNodesUpdated(cellGroups: ArrayList<CellNodeItem>) {
        adapterNotifier.beforeUpdate {
            titleInfos.clear()
        }
        adapterNotifier.forEachSection { index, shieldSection ->
            val sectionName = shieldSection.nodeSection?.title
            val titleAgent = shieldSection.sectionTitle
            if (null != sectionName && sectionName.isNotEmpty()&&null!=titleAgent&&titleAgent.isNotEmpty()) {
                // Keying by both title and index keeps sections that share a title as separate
                // entries.
                val tiKey = Pair(sectionName, index)
                val info = titleInfos[tiKey]
                if (null == info) {
                    titleInfos[tiKey] = SectionTitleInfo(sectionName, index, titleAgent)
                } else {
                    info.name = sectionName
                    info.index = index
                    info.title = titleAgent
                }
            }
        }

        adapterNotifier.afterUpdate {
            val infoArray = ArrayList<SectionTitleInfo>()
            // mapValues is used only to copy each value into infoArray and its result is
            // discarded, so the list follows HashMap iteration order, not section index.
            titleInfos.mapValues {
                val info = if (null == it.value) {
                    null
                } else {
                    infoArray.add(it.value)
                    it.value
                }
                info
            }

            titleListener?.setSectionTitleList(infoArray)
        }

    }

    override fun onSectionUpdated(nodeSection: CellNodeSection) {
    }
}
