/*
 * Base for processors that work on a RowItem and a ShieldRow. handle checks for exactly those two
 * arguments, passes them to processRow, and returns false whether or not they match.
 */
package com.dianping.shield.node.processor.impl.row

import com.dianping.shield.node.cellnode.ShieldRow
import com.dianping.shield.node.processor.CellProcessorBase
import com.dianping.shield.node.useritem.RowItem

abstract class RowItemProcessor : CellProcessorBase() {
    override fun handle(vararg params: Any): Boolean {
        if (params.size != 2 || params[0] !is RowItem || params[1] !is ShieldRow) {
            return false
        }

        val section = params[0] as RowItem
        val row = params[1] as ShieldRow

        processRow(section, row)
        return false
    }

    abstract fun processRow(section: RowItem, row: ShieldRow)
}
