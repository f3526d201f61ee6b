/*
 * Reports pager scroll progress in ViewPager terms. After each scroll it takes the attached page
 * with the smallest decorated start and measures how far that page sits before the start edge. It
 * then passes that page's position, the distance as a fraction of the page area, and the pixel
 * distance to every pageListener. Scroll state changes go to handleScrollState.
 */
package com.dianping.picassomodule.widget.scroll.pager

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class LoopScrollListener(private val layoutManager: LoopLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val helper = getOrientationHelper(layoutManager)
        var firstChild: View? = null
        val childCount = layoutManager.childCount
        var minDistance = Int.MAX_VALUE

        if (childCount != 0) {
            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)
                val start = helper.getDecoratedStart(child)
                if (start < minDistance) {
                    minDistance = start
                    firstChild = child
                }
            }
        }


        val child = firstChild ?: return

        val position = layoutManager.getPosition(child)
        var distance = getOrientationHelper(layoutManager).getDecoratedStart(child)
        val total: Int
        if (layoutManager.clipToPadding) {
            distance -= getOrientationHelper(layoutManager).startAfterPadding
            total = getOrientationHelper(layoutManager).totalSpace
        } else {
            total = getOrientationHelper(layoutManager).end
        }
        distance = -distance
        // For example, with clipToPadding on, start -270, startAfterPadding 0 and totalSpace 1080
        // give distance 270 and ratio 0.25.
        val ratio = distance * 1.0f / total

        for (listener in layoutManager.pageListeners) {
            listener.onPageScrolled(position, ratio, distance)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        handleScrollState(layoutManager, recyclerView, newState)
    }
}
