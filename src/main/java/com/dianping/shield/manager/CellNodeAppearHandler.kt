/*
 * Routes each appearance change of a cell node to the section carried in that change, which
 * handles the appear event itself.
 */
package com.dianping.shield.manager

import com.dianping.shield.node.adapter.status.CellNodeStatusHandler
import com.dianping.shield.node.cellnode.AppearanceChange
import com.dianping.shield.node.cellnode.CellNode2

class CellNodeAppearHandler : CellNodeStatusHandler<CellNode2> {
    override fun onStatusChanged(data: AppearanceChange<CellNode2>) {
        data.section.handleAppear(data)
    }
}
