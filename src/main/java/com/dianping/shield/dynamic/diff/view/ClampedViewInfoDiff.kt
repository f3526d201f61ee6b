/*
 * Forwards clamped diffing to ViewInfoDiff, first making the clamped width and height non-negative
 * integers so that null or negative sizes reach the parent as 0.
 */
package com.dianping.shield.dynamic.diff.view

import com.dianping.shield.dynamic.agent.node.ViewDiffResult
import com.dianping.shield.dynamic.model.view.ContextViewModel
import com.dianping.shield.dynamic.protocols.DynamicHost
import com.dianping.shield.node.useritem.UserItem2

open class ClampedViewInfoDiff<T : ContextViewModel, V : UserItem2>(hostChassis: DynamicHost) : ViewInfoDiff<T, V>(hostChassis) {
    override fun diffClamped(newInfo: T, computingItem: V, diffResult: ArrayList<ViewDiffResult>, clampedWidth: Int?, clampedHeight: Int?) {
        var right = (clampedWidth?:0) - 0
        var bottom = (clampedHeight?:0) - 0
        // For example, a clampedWidth of null gives 0, -12 gives 0 and 300 stays 300, so the
        // parent never receives null here.
        super.diffClamped(newInfo, computingItem, diffResult,
                if (right > 0) right else 0,
                if (bottom > 0) bottom else 0)
    }
}
