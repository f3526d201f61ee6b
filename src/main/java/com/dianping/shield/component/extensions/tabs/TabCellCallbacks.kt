/*
 * Builds and binds the tab strip for a tab row. onCreateViewHolder makes a hidden TabView.
 * onBindViewHolder copies the TabCell's style, layout and slide bar into that view, attaches a
 * TabClickListener and restores the selected tab. On each selection, TabClickListener builds a
 * CellNode carrying the row's section, row and tab index, then notifies the row listener and the
 * matching user item. It writes the chosen index to the TabRowItem's columnCount, and the next
 * bind reads that value back to restore the selection.
 */
package com.dianping.shield.component.extensions.tabs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dianping.picassomodule.widget.tab.OnTabClickListener
import com.dianping.picassomodule.widget.tab.TabSelectReason
import com.dianping.picassomodule.widget.tab.TabView
import com.dianping.shield.component.extensions.common.ExtraData
import com.dianping.shield.entity.CellPosition
import com.dianping.shield.node.adapter.ShieldViewHolder
import com.dianping.shield.node.cellnode.CellNode
import com.dianping.shield.node.itemcallbacks.ItemCallbacks2

class TabCellCallbacks : ItemCallbacks2<ShieldViewHolder> {
    /**
     * Holds the TabCell it was built for; every bind installs a fresh listener for the current
     * cell.
     */
    class TabClickListener(private val tabCell: TabCell): OnTabClickListener {
        override fun onSelected(index: Int, view: View, reason: TabSelectReason) {
            val clickedCellNode = CellNode()
            val position = CellPosition()
            // Section and row fall back to -1 when the tab cell has no cell node yet.
            position.section = tabCell.cellNode?.section?:-1
            position.row = tabCell.cellNode?.row?:-1
            position.index = index
            clickedCellNode.position = position
            tabCell.selectListener?.onTabSelected(view, tabCell.tabData, clickedCellNode, reason)
            // Throws if userItems is null; indices past the list's end skip the per-item callback,
            // and that callback fires only when it implements TabSelectListener.
            tabCell.userItems!!.let {
                if (it.size > index) {
                    val callbacks = it[index]
                    (callbacks.clickCallback as? TabSelectListener)?.onTabSelected(view, callbacks.data, clickedCellNode, reason)
                }
            }
            (tabCell.rowItem as TabRowItem).columnCount = index
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup?, viewType: String?): ShieldViewHolder {
        val tabView = TabView(context)
        // Starts as GONE; nothing in this class makes it visible.
        tabView.visibility = View.GONE
        return ShieldViewHolder(tabView)
    }

    override fun onBindViewHolder(holder: ShieldViewHolder, extraData: Any?, cellNode: CellNode?) {
        if (extraData is ExtraData && holder.itemView is TabView) {
            // Any cell item that is not a TabCell leaves the view unbound.
            val cellItem = extraData.getCellItem() as? TabCell?:return
            val tabView = holder.itemView as TabView
            tabView.setTabStyle(cellItem.tabStyle, cellItem.headerItem)
            tabView.setTabLayout(cellItem.tabHeight, cellItem.selectedIndex, cellItem.startMargin, cellItem.endMargin)
            tabView.setTabHeight(cellItem.diffHelper)
            // Clears any layout listener set on this view before.
            tabView.setOnLayoutListener(null)

            // With no style, the title is not wrapped and the width ratio is -1.0.
            tabView.setSlideBarWrapTitle(cellItem.style?.hidden?:false)
            tabView.setRatioForSlideBarWidth(cellItem.style?.weight?: -1.0)
            val slideBar = cellItem.slideBar
            if(slideBar != null) {
                // A custom slide bar gets a new holder from its own callbacks on every bind;
                // otherwise the text style is used, with -1 for unset sizes.
                val holder = slideBar.callbacks.onCreateViewHolder(tabView.context, tabView, slideBar.viewType)
                slideBar.callbacks.onBindViewHolder(holder, slideBar.data, cellNode)
                tabView.setSlideBarView(holder.itemView)
            } else {
                tabView.setSlideBarStyle(cellItem.style?.text,
                        cellItem.style?.textWidth?: -1, cellItem.style?.textHeight?: -1,
                        cellItem.style?.background, cellItem.style?.bold?: false)
            }

            tabView.setOnTabClickListener(TabClickListener(cellItem))
            tabView.setTabShieldRow(cellItem)

            // The last selected tab wins; -1 means none yet, so fall back to the default one
            val columnCount = (cellItem.rowItem as TabRowItem).columnCount
            val minWidth = (cellItem.rowItem as TabRowItem).minWidth
            // Example: columnCount -1 and minWidth 2 selects tab 2; columnCount 0 selects tab 0;
            // if both are negative, no tab is selected.
            val defaultColumnCount = if(columnCount == -1) minWidth else columnCount
            if (defaultColumnCount >= 0) {
                tabView.selectTab(defaultColumnCount, 0, TabSelectReason.UPDATE_PROPS)
            }
        }
    }
}
