/*
 * Scroll-time helpers for LoopLayoutManager. fillAndScroll adds pages ahead of the scroll
 * direction until the new edge covers the requested distance, wrapping positions when canLoop
 * allows, and returns how far the manager may move. recycleInvisibleViews then drops pages that
 * have left the viewport. handleScrollState turns an idle state into a page selection through the
 * snap helper, and getOrientationHelper keeps one cached helper per manager.
 */
package com.dianping.picassomodule.widget.scroll.pager

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Wrapping needs circular on and at least two items, so a single page never loops.
 */
internal fun canLoop(manager: LoopLayoutManager): Boolean = manager.itemCount > 1 && manager.circular

internal fun fillAndScroll(manager: LoopLayoutManager, delta: Int, vertical: Boolean, recycler: RecyclerView.Recycler?): Int {
    if (delta > 0) {
        val childCount = manager.childCount
        if (childCount == 0) {
            return 0
        }
        val lastView = manager.getChildAt(childCount - 1) ?: return 0
        var position = manager.getPosition(lastView)
        if (position == RecyclerView.NO_POSITION) {
            return 0
        }
        val helper = getOrientationHelper(manager)
        var end = helper.getDecoratedEnd(lastView)
        var endOffset = helper.endAfterPadding

        // Fills only when the gap between the last page's trailing edge and the end of the padded
        // area is smaller than delta.
        if (end - endOffset < delta) {
            val loop = canLoop(manager)
            outer@ while (end - endOffset < delta) {
                if (position != manager.itemCount - 1) {
                    position++
                } else {
                    // When not looping, the scroll is cut to the remaining gap, so the last page
                    // stops at the edge.
                    if (loop) {
                        position = 0
                    } else {
                        return end - endOffset
                    }
                }

                // 不能超过最大缓存数
                if (manager.childCount >= manager.itemCount) {
                    return 0
                }

                // 填充 newView
                val newView = recycler?.getViewForPosition(position)?: break@outer
                // New pages are laid out against the current trailing edge, at 0 on the cross
                // axis. With end 1080, endOffset 1080 and delta 30, a 1080px page goes to
                // 1080..2160, the gap becomes 1080, and the full 30 is returned.
                manager.addView(newView)
                manager.measureChildWithMargins(newView, 0, 0)
                val width = manager.getDecoratedMeasuredWidth(newView)
                val height = manager.getDecoratedMeasuredHeight(newView)
                if (vertical) {
                    manager.layoutDecorated(newView, 0, end, width, end + height)
                } else {
                    manager.layoutDecorated(newView, end, 0, end + width, height)
                }
                end += if (vertical) height else width
            }
            // If the fill stopped early because no view was produced, the scroll is refused
            // entirely.
            if(end - endOffset < delta){
                return 0
            }
        }
    } else {
        // Backward scroll mirrors the forward path: it adds pages at index 0 before the leading
        // edge and compares magnitudes, because delta is negative.
        if (manager.childCount == 0) {
            return 0
        }
        val firstView = manager.getChildAt(0) ?: return 0
        var position = manager.getPosition(firstView)
        if (position == RecyclerView.NO_POSITION) {
            return 0
        }
        val helper = getOrientationHelper(manager)
        var start = helper.getDecoratedStart(firstView)
        var startOffset = helper.startAfterPadding

        if (abs(start - startOffset) < abs(delta)) {
            val loop = canLoop(manager)
            outer@ while (abs(start - startOffset) < abs(delta)) {
                if (position != 0) {
                    position--
                } else {
                    if (loop) {
                        position = manager.itemCount - 1
                    } else {
                        return start - startOffset
                    }
                }

                // 不能超过最大缓存数
                if (manager.childCount >= manager.itemCount) {
                    return 0
                }

                // 填充 newView
                val newView = recycler?.getViewForPosition(position)?: break
                manager.addView(newView, 0)
                manager.measureChildWithMargins(newView, 0, 0)
                val width = manager.getDecoratedMeasuredWidth(newView)
                val height = manager.getDecoratedMeasuredHeight(newView)
                if (vertical) {
                    manager.layoutDecorated(newView, 0, start - height, width, start)
                } else {
                    manager.layoutDecorated(newView, start - width, 0, start, height)
                }
                start -= if (vertical) height else width
            }
            if (abs(start - startOffset) < abs(delta)) {
                return 0
            }
        }
    }
    return delta
}

internal fun getOrientationHelper(manager: LoopLayoutManager) : OrientationHelper {
    if(manager.orientationHelper == null) {
        manager.orientationHelper = if(manager.vertical) OrientationHelper.createVerticalHelper(manager)
                else OrientationHelper.createHorizontalHelper(manager)
    }
    return manager.orientationHelper!!
}

internal fun handleScrollState(manager: LoopLayoutManager, recyclerView: RecyclerView, state: Int) {
    manager.dispatchScrollState(state)
    if (state == RecyclerView.SCROLL_STATE_IDLE) {
        if (manager.childCount > 0) {
            // dispatchScrollState has just set the reason to USER_SWIPE, so a page found here is
            // reported as a swipe. The snapped page becomes current only if its position is valid
            // and differs from currentPage.
            val snapView = manager.snapHelper.findSnapView(manager) ?: return
            val position = manager.getPosition(snapView)
            if (position < 0 || position == manager.currentPage) {
                return
            }
            manager.currentPage = position
            manager.dispatchPageSelected(manager.currentPage)
        }
    }
}

internal fun recycleInvisibleViews(manager: LoopLayoutManager, delta: Int, recycler: RecyclerView.Recycler?) {

    val itemCount = manager.itemCount
    if (itemCount == 0) {
        return
    }
    val helper = getOrientationHelper(manager)

    val endOffset = helper.endAfterPadding

    // Walks child indices downward, so a removal only shifts indices already visited; indices with
    // no child are skipped.
    for (i in itemCount - 1 downTo 0) {
        val child = manager.getChildAt(i) ?: continue
        val start = helper.getDecoratedStart(child)
        val end = helper.getDecoratedEnd(child)

        if (delta > 0) {
            // After a forward scroll, a page is recycled when its trailing edge is below delta.
            // After a backward scroll, a page is recycled when its start shifted by -delta passes
            // endOffset: start 1050, delta -40 and endOffset 1080 give 1090, which is past 1080. A
            // child is removed only while more than one is attached.
            if (end < delta) {
                if (manager.itemCount > 0 && manager.childCount > 1) {
                    manager.removeAndRecycleView(child, recycler!!)
                }
            }
        } else if (delta < 0) {
            if (start - delta > endOffset && manager.itemCount > 0 && manager.childCount > 1) {
                manager.removeAndRecycleView(child, recycler!!)
            }
        }
    }
}
