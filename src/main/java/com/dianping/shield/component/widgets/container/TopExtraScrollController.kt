/*
 * Watches a ContainerRecyclerView's extra scroll area at the top and reports to a one-shot
 * StateCallback when scrolling settles. Each time the scroll state moves into idle, the scroll
 * listener measures the top area's on-screen offset from the recycler and its height. It calls
 * onStop when both match saved values and onStart otherwise, then clears the callback and the
 * saved values. The touch listener shrinks the extra area by any consumed offset on a finger move
 * and snaps back to the first item. The layout listener snaps back once the area's height equals
 * the extra height, and reset clears all state and detaches the listeners.
 */
package com.dianping.shield.component.widgets.container

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dianping.shield.component.interfaces.StateCallback
import com.dianping.shield.component.widgets.ContainerRecyclerView
import com.dianping.shield.node.itemcallbacks.ContentOffsetListener
import com.dianping.shield.preload.Preloadable

class TopExtraScrollController(private val pageContainer: CommonPageContainer) : Preloadable {

    private var consumedScrollOffset = 0
    private var lastTouchY = 0.0f

    private var lastDistance: Int? = null
    private var savedAreaHeight: Int? = null
    private var scrollCallback: StateCallback? = null

    /**
     * Sentinels refill the y slot of each location buffer between measurements; if neither is
     * overwritten the distance is 1073741823 - (-1073741824) = 2147483647, which still fits in an
     * Int.
     */
    private val maxSentinel = Int.MAX_VALUE / 2
    private val minSentinel = -(1 shl 30)

    /**
     * Starts at 0, which is RecyclerView.SCROLL_STATE_IDLE, so an idle event right after
     * construction or reset measures nothing until the state has left idle.
     */
    private var lastScrollState: Int = 0

    /**
     * Reused buffers for getLocationOnScreen, where index 1 holds the y coordinate.
     */
    private val scrollLocation = IntArray(2) { maxSentinel }
    private val recyclerLocation = IntArray(2) { minSentinel }

    private val itemCallback = object : ContentOffsetListener {
        override fun onContentOffsetChanged(offset: Int) {

        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Any other RecyclerView type skips measuring and reports onStart on every state
            // change.
            if (recyclerView is ContainerRecyclerView) {
                // once scrolling settles, compare the top area's position and height with the saved values
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollState != newState) {
                    recyclerView.getTopExtraScrollAreaView()?.getLocationOnScreen(scrollLocation)
                    val areaHeight = recyclerView.getTopExtraScrollAreaView()?.height ?: 0
                    recyclerView.getLocationOnScreen(recyclerLocation)

                    // Offset of the top area from the recycler on screen, e.g. area y 300 and
                    // recycler y 200 give 100.
                    val distance = scrollLocation[1] - recyclerLocation[1]
                    // onStop needs a saved distance that matches exactly and an area not shorter
                    // than the saved height; with no saved height the threshold becomes
                    // maxSentinel, so a normal view height takes the onStart branch.
                    if (lastDistance != null && distance == lastDistance && areaHeight >= (savedAreaHeight
                                    ?: maxSentinel)) {
                        scrollCallback?.onStop()
                        // Clearing after either call means a registered callback fires at most
                        // once.
                        scrollCallback = null
                    } else {
                        scrollCallback?.onStart()
                        scrollCallback = null
                    }

                    // Sentinels again, so a stale measurement cannot carry into the next idle
                    // transition.
                    scrollLocation[1] = maxSentinel
                    recyclerLocation[1] = minSentinel
                    savedAreaHeight = null
                    lastDistance = null
                }
            } else {
                scrollCallback?.onStart()
                scrollCallback = null
            }
            // Recorded after handling, so the idle branch runs again only after a non-idle state.
            lastScrollState = newState
        }
    }

    /**
     * Returns false, so the view still processes the touch itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val currentY = event.y

                // Only the size of the move counts, not its direction.
                val distance = Math.abs(lastTouchY - currentY)
                if (distance > 0) {
                    // Any consumed offset is taken off the extra height, clamped at 0 (500 - 120
                    // gives 380, 100 - 120 gives 0). The list then snaps to position 0 with offset
                    // 0, and the offset is cleared so it applies once.
                    if (consumedScrollOffset > 0) {
                        val recyclerView = pageContainer.getContainerView()
                        if (recyclerView is ContainerRecyclerView) {
                            recyclerView.updateExtraScrollAreaHeight(Math.max(recyclerView.getExtraScrollAreaHeight() - consumedScrollOffset, 0))
                            pageContainer.scrollToPositionWithOffset(0, 0, true)
                            consumedScrollOffset = 0
                        }
                    }
                }
            }
        }
        false
    }

    /**
     * Restores every field to its initial value and detaches the touch, scroll, content offset and
     * layout listeners.
     */
    override fun reset() {
        consumedScrollOffset = 0
        lastTouchY = 0.0f

        lastDistance = null
        savedAreaHeight = null
        scrollCallback = null

        lastScrollState = 0

        scrollLocation[1] = maxSentinel
        recyclerLocation[1] = minSentinel

        // Only a ContainerRecyclerView offers these remove calls; other container types are
        // skipped.
        val container = pageContainer.getContainerView()
        if (container is ContainerRecyclerView) {
            container.removeOnTouchListener(touchListener)
            container.removeOnScrollListener(scrollListener)
        }
        pageContainer.removeContentOffsetListener(itemCallback)
        (pageContainer.getContainerView() as? ContainerRecyclerView)?.getTopExtraScrollAreaView()?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    override fun preload() {

    }

    /**
     * Compares the laid-out height (bottom - top) with the extra height, e.g. a layout spanning 0
     * to 400 with an extra height of 400 matches.
     */
    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            val recyclerView = pageContainer.getContainerView()
            if (recyclerView is ContainerRecyclerView) {
                // when the top area reaches the full extra height, scroll back and stop listening
                if (bottom - top == recyclerView.getExtraScrollAreaHeight()) {

                    pageContainer.scrollToPositionWithOffset(0, 0, true)

                    // Detaching inside the callback makes this snap-back happen once per
                    // registration.
                    recyclerView.getTopExtraScrollAreaView()?.removeOnLayoutChangeListener(this)
                }
            }
        }
    }

    init {
        // Removing first keeps itemCallback from being registered twice.
        pageContainer.removeContentOffsetListener(itemCallback)
        pageContainer.addContentOffsetListener(itemCallback)
    }
}
