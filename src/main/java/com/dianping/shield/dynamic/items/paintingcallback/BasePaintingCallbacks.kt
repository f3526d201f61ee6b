/*
 * Creates PaintingViewHolder rows that wrap a PaintingView, and paints them through the host when
 * they are bound. Binding accepts either a DynamicModel, which is painted whole and optionally
 * bound to its jsonData, or an ItemData, whose primary or secondary model is picked by the view's
 * selected state. It then turns off clipping on the enclosing container and last calls the
 * optional PaintingCallback.
 */
package com.dianping.shield.dynamic.items.paintingcallback

import android.content.Context
import android.view.ViewGroup
import com.dianping.shield.dynamic.items.itemdata.ItemData
import com.dianping.shield.dynamic.objects.DynamicModel
import com.dianping.shield.dynamic.protocols.DynamicHost
import com.dianping.shield.node.adapter.ShieldViewHolder
import com.dianping.shield.node.cellnode.CellNode
import com.dianping.shield.node.itemcallbacks.ItemCallbacks2

/**
 * Items Callbacks
 */
open class BasePaintingCallbacks(var hostChassis: DynamicHost, var paintingCallback: PaintingCallback?, var autoBind: Boolean) : ItemCallbacks2<ShieldViewHolder> {
    constructor(hostChassis: DynamicHost, paintingCallback: PaintingCallback?) : this(hostChassis, paintingCallback, true)

    /**
     * This method is final, so subclasses can change only how views are created. Item views that
     * are not PaintingView are left alone, and onPaint is not called for them. Data of any other
     * type skips painting but still gets the clipping change and onPaint.
     */
    override final fun bindViewHolder(viewHolder: ShieldViewHolder, data: Any?, position: CellNode?) {
        val itemView = viewHolder.itemView
        if (itemView != null) {
            if (itemView is PaintingView) {
                if (data is DynamicModel) {
                    itemView.paint(hostChassis, data as DynamicModel)
                    // When autoBind is false, the model is painted but its jsonData is not pushed
                    // into the view.
                    if (autoBind) {
                        itemView.bindViewData(hostChassis, data.jsonData)
                    }
                } else if (data is ItemData) {
                    // A selected view shows the secondary model and an unselected one shows the
                    // primary.
                    if (itemView.isSelected) {
                        itemView.paint(hostChassis, data.secondary)
                    } else {
                        itemView.paint(hostChassis, data.primary)
                    }
                }
                // This lets painted content draw past the view's bounds. The real parent is used
                // when it is a ViewGroup, and the container stored at creation is used only when
                // there is no such parent yet.
                if (!itemView.clipChildren) {
                    if (itemView.parent is ViewGroup) {
                        (itemView.parent as ViewGroup).clipChildren = false
                        (itemView.parent as ViewGroup).clipToPadding = false
                    } else if (viewHolder is PaintingViewHolder) {
                        val viewH = viewHolder as PaintingViewHolder
                        viewH.container?.clipChildren = false
                        viewH.container?.clipToPadding = false
                    }
                }
                paintingCallback?.onPaint(viewHolder, data, position)
            }
        }
    }

    override fun createViewHolder(context: Context, parent: ViewGroup?, type: String?): ShieldViewHolder {
        val itemView = PaintingView(context)
        val mViewHolder = PaintingViewHolder(itemView)
        // The parent is kept so that binding can turn off clipping even before the view is
        // attached.
        mViewHolder.container = parent
        return mViewHolder
    }
}
