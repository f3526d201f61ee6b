/*
 * Base for row extensions: by default it counts a row by its item list, makes a plain ShieldRow
 * and supplies RowBindProcessor as its only processor, and a subclass may override each of these.
 */
package com.dianping.shield.extensions

import com.dianping.shield.node.cellnode.ShieldRow
import com.dianping.shield.node.processor.CellProcessorBase
import com.dianping.shield.node.processor.impl.row.RowBindProcessor
import com.dianping.shield.node.useritem.RowItem

abstract class RowExtension : ExtensionProvider{

    open fun getRowCount(rowItem: RowItem) : Int {
        return rowItem.items?.size?:0
    }

    open fun createRowNode() : ShieldRow {
        return ShieldRow()
    }

    override fun getProcessorClasses(): ArrayList<Class<out CellProcessorBase>> {
        return arrayListOf(RowBindProcessor::class.java)
    }

    override fun getProcessor(processorClass: Class<out CellProcessorBase>): CellProcessorBase? {
        if (processorClass == RowBindProcessor::class.java) {
            // A new processor object is created on every call, and any other class gives null.
            return RowBindProcessor()
        } else {
            return null
        }
    }
}
