/*
 * Collects, on each node update, the rows that carry top or bottom info and the cells that have an
 * item, then hands both collections to the display adapter. The work is registered as notifier
 * callbacks in a fixed order: beforeNotify clears the previous results, and forEachRow builds an
 * InnerTopInfo or InnerBottomInfo for each such row and files the row's first cell in topNodes
 * under the key sectionIndex + rowIndex. forEachCell then adds the cells that have an item to
 * bottomCells, and afterNotify assigns topNodes and bottomCells to the adapter.
 */
package com.dianping.shield.manager.feature

import android.util.SparseArray
import com.dianping.shield.bridge.feature.AgentGlobalPosition
import com.dianping.shield.entity.NodeInfo
import com.dianping.shield.manager.ShieldSectionManager
import com.dianping.shield.node.adapter.ShieldDisplayNodeAdapter
import com.dianping.shield.node.cellnode.CellNode2
import com.dianping.shield.node.cellnode.CellNodeItem
import com.dianping.shield.node.cellnode.CellNodeSection
import com.dianping.shield.node.cellnode.CellNodeSubclass
import com.dianping.shield.node.cellnode.InnerBottomInfo
import com.dianping.shield.node.cellnode.InnerTopInfo
import com.dianping.shield.node.useritem.BottomInfo
import com.dianping.shield.node.useritem.TopInfo

class TopNodeCollector(val shieldDisplayNodeAdapter: ShieldDisplayNodeAdapter
                       , val sectionManager: ShieldSectionManager
                       , val notifier: AdapterNotifier
                       , val agentGlobalPosition: AgentGlobalPosition) : NodeFeatureCallback {
    /**
     * Keyed by sectionIndex + rowIndex. When a row has both top and bottom info, the top pass
     * files it first and the bottom pass leaves that key alone.
     */
    var topNodes = SparseArray<CellNode2>()
    /**
     * Filled with header cells from the row pass and item cells from the cell pass. Being a set,
     * it holds each cell once.
     */
    var bottomCells = hashSetOf<CellNodeSubclass>()

    override fun onNodesUpdated(cellGroups: ArrayList<CellNodeItem>) {
        notifier.beforeNotify {
            topNodes.clear()
            bottomCells.clear()
        }
        notifier.forEachRow { index, shieldRow ->
            run { // top
                if (shieldRow.topInfo == null) {
                    return@run
                }
                // The row's first cell stands for the whole row, and a row without cells is
                // skipped.
                val cellNode = shieldRow.getCell(0) ?: return@run
                val sectionNode = shieldRow.section?.sectionNode
                val topInfo = cellNode.row?.topInfo

                // The index is -1 when the row has no section.
                val sectionIndex = if (cellNode.row?.section != null) {
                    sectionManager.getSectionIndex(cellNode.row?.section
                            ?: return@run)
                } else {
                    -1
                }

                // The row's position inside its section, mapped from the global row index by the
                // section's dispatcher, or -1 when any link is missing.
                val rowIndex = cellNode.row?.section?.getDispatcher()?.getPosition(index) ?: -1

                val mode = InnerTopInfo().apply {
                    this.topInfo = topInfo
                    // NORMAL starts at the row's own key, while FLOAT or no start type gives -1.
                    // For example, sectionIndex 10 and rowIndex 2 give startPos 12.
                    startPos = when (topInfo?.startType) {
                        null -> -1
                        TopInfo.StartType.NORMAL -> sectionIndex + rowIndex
                        TopInfo.StartType.FLOAT -> -1
                    }
                    // SECTION ends at the last row of the section node's last section, ROW at the
                    // last row of the row's own section, and CELL at the row itself. NONE, no end
                    // type or a missing section leave the end open at Int.MAX_VALUE. For example,
                    // a section index of 10 with getCount 5 gives endPos 14.
                    endPos = when (topInfo?.endType) {
                        null -> Int.MAX_VALUE
                        TopInfo.EndType.SECTION -> {
                            val section = sectionNode?.sectionList?.lastOrNull()

                            if (section != null) sectionManager.getSectionIndex(section) + section.getCount() - 1 else Int.MAX_VALUE
                        }
                        TopInfo.EndType.ROW -> {
                            val section = cellNode.row?.section

                            if (section != null) sectionManager.getSectionIndex(section) + section.getCount() - 1 else Int.MAX_VALUE
                        }
                        TopInfo.EndType.NONE -> Int.MAX_VALUE
                        TopInfo.EndType.CELL -> sectionIndex + rowIndex
                    }

                    offset = topInfo?.offset ?: 0
                    autoOffset = topInfo?.autoOffset ?: false
                    zPosition = topInfo?.zPosition ?: 0
                    tag = topInfo?.tag
                    extra = topInfo?.extra
                    stateListener = topInfo?.stateListener?.let {
                        TopHoverListener(it)
                    }
                }

                cellNode.innerTopInfo = mode
                topNodes.put(sectionIndex + rowIndex, cellNode)
            }

            run {// bottom
                if (shieldRow.bottomInfo == null) {
                    return@run
                }
                val cellNode = shieldRow.getCell(0) ?: return@run
                val sectionNode = shieldRow.section?.sectionNode
                val bottomInfo = cellNode.row?.bottomInfo

                val sectionIndex = if (cellNode.row?.section != null) {
                    sectionManager.getSectionIndex(cellNode.row?.section
                            ?: return@run)
                } else {
                    -1
                }

                val rowIndex = cellNode.row?.section?.getDispatcher()?.getPosition(index) ?: -1

                val mode = InnerBottomInfo().apply {
                    this.bottomInfo = bottomInfo
                    // STICKY starts at the row's own key, while FLOAT or no start type gives
                    // Int.MAX_VALUE. endPos is the section index of the section node's first
                    // section (SECTION) or of the row's own section (ROW), or the row's key
                    // (CELL). NONE, no end type or a missing section give -1.
                    startPos = when (bottomInfo?.startType) {
                        null -> Int.MAX_VALUE
                        BottomInfo.StartType.STICKY -> sectionIndex + rowIndex
                        BottomInfo.StartType.FLOAT -> Int.MAX_VALUE
                    }
                    endPos = when (bottomInfo?.endType) {
                        null -> -1
                        BottomInfo.EndType.NONE -> -1
                        BottomInfo.EndType.SECTION ->
                            sectionNode?.sectionList?.firstOrNull()?.let { sectionManager.getSectionIndex(it) } ?: -1
                        BottomInfo.EndType.ROW ->
                            cellNode.row?.section?.let {
                                sectionManager.getSectionIndex(it)
                            } ?: -1
                        BottomInfo.EndType.CELL -> sectionIndex + rowIndex
                    }

                    offset = bottomInfo?.offset ?: 0
                    // Any non-zero offset switches the mode to OVERLAY. A zero offset keeps the
                    // mode InnerBottomInfo starts with.
                    if (offset != 0) {
                        this.mode = InnerBottomInfo.Mode.OVERLAY
                    }
                    // Unlike the top pass, autoOffset is not read from the info and is always
                    // false here.
                    autoOffset = false
                    zPosition = bottomInfo?.zPosition ?: 0
                    tag = bottomInfo?.tag
                    extra = bottomInfo?.extra
                    stateListener = bottomInfo?.stateListener?.let {
                        BottomHoverListener(it)
                    }
                }
                cellNode.innerBottomInfo = mode

                val position = sectionIndex + rowIndex
                // Only fills a free key, so a top node already stored at this position stays in
                // place.
                if (!(topNodes.indexOfKey(position) >= 0)) {
                    topNodes.put(position, cellNode)
                }
            }

            run { // header node with its global position
                // A header that has an item gets its global position, looked up from the agent,
                // the section index and the row's data index, before it joins bottomCells.
                val cellCellNode = shieldRow.cellHeaderInfo ?: return@run
                if (cellCellNode.item != null) {
                    val dataIndex = shieldRow.rowIndex
                    val sectionIndex = shieldRow.section?.getIndex() ?: -1
                    val agent = shieldRow.section?.sectionNode?.agent
                    val globalPosition = agentGlobalPosition.getGlobalPosition(NodeInfo.create(agent, sectionIndex, dataIndex))
                    cellCellNode.globalPosition = globalPosition
                    bottomCells.add(cellCellNode)
                }
            }

        }

        // Each cell that has an item joins bottomCells, next to the headers collected in the row
        // pass.
        notifier.forEachCell { _, shieldViewCell ->
            val cellNode = shieldViewCell.cellNode ?: return@forEachCell
            if (cellNode.item != null) {
                (bottomCells as HashSet<CellNode2>).add(cellNode)
            }
        }

        // The assignment is registered last, after the row and cell passes, so the adapter gets
        // both collections once they have been filled.
        notifier.afterNotify {
            shieldDisplayNodeAdapter.topNodes = topNodes
            shieldDisplayNodeAdapter.bottomCells = bottomCells
        }

    }

    override fun onSectionUpdated(section: CellNodeSection) {
    }
}
