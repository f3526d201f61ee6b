/*
 * Callback for tab selections that also serves as a plain item click callback. An ordinary click
 * is forwarded to onTabSelected with reason USER_CLICK.
 */
package com.dianping.shield.component.extensions.tabs

import android.view.View
import com.dianping.picassomodule.widget.tab.TabSelectReason
import com.dianping.shield.node.cellnode.CellNode
import com.dianping.shield.node.itemcallbacks.ItemClickCallback

interface TabSelectListener: ItemClickCallback {

    fun onTabSelected(v: View, data: Any?, clickedCellNode: CellNode?, reason: TabSelectReason)

    override fun onItemClick(view: View, data: Any?, clickedCellNode: CellNode?) =
            onTabSelected(view, data, clickedCellNode, TabSelectReason.USER_CLICK)
}
