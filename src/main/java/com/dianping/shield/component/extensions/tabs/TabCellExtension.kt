/*
 * Registers the tab row type with the row extension system. Every row gets cell type 1, and its
 * node is created as a TabCell. Three processors are listed by class and then built on request.
 */
package com.dianping.shield.component.extensions.tabs

import com.dianping.shield.component.extensions.common.ExtensionNodeProcessor
import com.dianping.shield.component.extensions.common.ExtensionRowProcessor
import com.dianping.shield.extensions.RowExtension
import com.dianping.shield.node.cellnode.ShieldRow
import com.dianping.shield.node.processor.CellProcessorBase
import com.dianping.shield.node.useritem.RowItem

class TabCellExtension : RowExtension() {
    override fun getCellType(rowItem: RowItem<*>): Int = 1

    override fun getProcessorClasses(): ArrayList<Class<out CellProcessorBase>> {
        // TabRowProcessor comes first, followed by the two shared extension processors.
        val list = ArrayList<Class<out CellProcessorBase>>()
        list.add(TabRowProcessor::class.java)
        list.add(ExtensionRowProcessor::class.java)
        list.add(ExtensionNodeProcessor::class.java)
        return list
    }

    /**
     * Returns a new processor on every call, and null for any class not in the list above.
     */
    override fun getProcessor(processorClass: Class<out CellProcessorBase>): CellProcessorBase? {
        return when (processorClass) {
            TabRowProcessor::class.java -> TabRowProcessor()
            ExtensionRowProcessor::class.java -> ExtensionRowProcessor()
            ExtensionNodeProcessor::class.java -> ExtensionNodeProcessor()
            else -> null
        }
    }

    override fun createRowNode(): ShieldRow = TabCell()
}
