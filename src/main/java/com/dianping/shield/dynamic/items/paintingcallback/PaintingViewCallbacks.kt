/*
 * Paints and binds exactly like BasePaintingCallbacks with autoBind on, but each row is an
 * UnspecifiedMeasureView, so content measures itself without the parent's size limits.
 */
package com.dianping.shield.dynamic.items.paintingcallback

import android.content.Context
import android.view.ViewGroup
import com.dianping.shield.dynamic.protocols.DynamicHost
import com.dianping.shield.node.adapter.ShieldViewHolder

class PaintingViewCallbacks(hostChassis: DynamicHost, paintingCallback: PaintingCallback?) : BasePaintingCallbacks(hostChassis, paintingCallback, true) {
    override fun createViewHolder(context: Context, parent: ViewGroup?, type: String?): ShieldViewHolder {
        // This is the only difference from the base createViewHolder.
        val itemView = UnspecifiedMeasureView(context)
        val mViewHolder = PaintingViewHolder(itemView)
        mViewHolder.container = parent
        return mViewHolder
    }
}
