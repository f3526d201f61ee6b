/*
 * Pager layout manager that adds and recycles pages itself during scrolls. When circular is on and
 * there are at least two items, the strip wraps from the last item to the first in either
 * direction. A PagerSnapHelper settles on whole pages, and LoopScrollListener feeds scroll
 * progress and state back. dispatchPageSelected reports page changes to the ViewPager listeners
 * and to pageSelectListener, along with the reason stored in selectReason. Auto play posts a
 * delayed task on a Handler that advances one page per tick: attaching starts it, dragging or
 * detaching stops it, and going idle re-arms it.
 */
package com.dianping.picassomodule.widget.scroll.pager

import android.graphics.PointF
import android.os.Handler
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.viewpager.widget.ViewPager
import com.dianping.networklog.LoganDelayedTask
import com.dianping.util.DisplayUtils
import kotlin.jvm.JvmField

internal class LoopLayoutManager protected constructor() : LinearLayoutManager(null, LinearLayoutManager.HORIZONTAL, false) {
    val snapHelper: SnapHelper

    @JvmField
    internal var orientationHelper: OrientationHelper? = null
    private var recyclerView: RecyclerView? = null

    var currentPage = 0
    var circular = false
    var vertical = false
    var autoPlayEnabled = false
    var autoPlayDelay = 0

    val pageListeners: ArrayList<ViewPager.OnPageChangeListener>
    var pageSelectListener: PageSelectListener? = null
    /**
     * Kept until changed and sent with every page-selected dispatch; each idle state sets
     * USER_SWIPE and each auto play tick sets AUTO_PLAY.
     */
    private var selectReason = PageSelectReason.INITIAL
    /**
     * Separate from autoPlayEnabled: this flag gates whether the pager can scroll at all, while
     * autoPlayEnabled gates the timer.
     */
    var autoPlay = false

    private val handler = Handler()
    /**
     * When set, the next layout brings currentPage into range and dispatches it once with reason
     * INITIAL.
     */
    var pendingInitial = false
    /**
     * Set by scrollToPosition and cleared by the next layout; auto play ticks are skipped while it
     * is set.
     */
    private var pendingScroll = false

    /**
     * A tick is skipped while a scrollToPosition still waits for layout or there are no items.
     * Otherwise the pager advances one page, wraps to 0 after the last. Either way it re-arms itself.
     */
    private val autoPlayRunnable = LoganDelayedTask(Runnable {
        if (pendingScroll || itemCount == 0) {
            startAutoPlay()
            return@Runnable
        }
        selectReason = PageSelectReason.AUTO_PLAY
        scrollToPosition((currentPage + 1) % itemCount)
        startAutoPlay()
    })

    override fun onAttachedToWindow(view: RecyclerView) {
        // The identity check keeps a reattach to the same RecyclerView from registering a second
        // LoopScrollListener.
        if (recyclerView !== view) {
            recyclerView = view
            recyclerView!!.addOnScrollListener(LoopScrollListener(this))
        }
        // SnapHelper refuses to attach while another fling listener is set, so any existing one is
        // removed first.
        if (recyclerView!!.onFlingListener != null) {
            recyclerView!!.onFlingListener = null
        }
        snapHelper.attachToRecyclerView(view)
        requestSimpleAnimationsInNextLayout()
        startAutoPlay()

    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        stopAutoPlay()
        snapHelper.attachToRecyclerView(null)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)

        val itemCount = state.itemCount
        var target = currentPage
        // Out-of-range pages fall back to 0; for example, currentPage 7 with 5 items lays out page
        // 0.
        if (target < 0 || itemCount <= target) {
            target = 0
        }
        if (pendingScroll || pendingInitial) {
            this.currentPage = target
        }
        pendingScroll = false

        if (pendingInitial) {
            pendingInitial = false
            selectReason = PageSelectReason.INITIAL
            dispatchPageSelected(target)
        }
    }

    override fun canScrollHorizontally(): Boolean {
        // Scrolling on the active axis is allowed only when autoPlay is true and there are at
        // least two items.
        return autoPlay && vertical.not() && itemCount > 1
    }

    override fun canScrollVertically(): Boolean {
        return autoPlay && vertical && itemCount > 1
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (dx == 0 || vertical) {
            return 0
        }
        // fillAndScroll returns dx, or 0 when the gap can't be filled, or the shorter distance
        // left to the edge when not looping. Only that amount moves the children, and pages pushed
        // out are then recycled.
        val consumed = fillAndScroll(this, dx, vertical, recycler)
        if (consumed == 0) {
            return 0
        }
        offsetChildrenHorizontal(-consumed)
        recycleInvisibleViews(this, dx, recycler)
        return consumed
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (dy == 0 || vertical.not()) {
            return 0
        }
        val consumed = fillAndScroll(this, dy, vertical, recycler)
        if (consumed == 0) {
            return 0
        }
        offsetChildrenVertical(-consumed)
        recycleInvisibleViews(this, dy, recycler)
        return consumed
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // Speed in ms per pixel starts at 150/densityDpi and is multiplied by 150 over the pager
        // size from px2dip. At 480 dpi with a px2dip result of 360, that is 0.3125 * 150 / 360,
        // about 0.13.
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                var ratio = 150F / displayMetrics.densityDpi
                if (vertical.not() && recyclerView.width != 0) {
                    val dpWidth = DisplayUtils.px2dip(recyclerView.context, recyclerView.width)
                    ratio = ratio * 150 / dpWidth
                    return ratio
                } else if (vertical && recyclerView.height != 0) {
                    val dpHeight = DisplayUtils.px2dip(recyclerView.context, recyclerView.height)
                    ratio = ratio * 150 / dpHeight
                }
                return ratio
            }
        }
        var targetPosition = position

        val itemCount = itemCount
        // Looping wraps the target, so 7 with 5 items becomes 2; otherwise positions past the end
        // clamp to the last item.
        if (canLoop(this)) {
            targetPosition %= itemCount
        } else if (targetPosition >= itemCount) {
            targetPosition = itemCount - 1
        }

        smoothScroller.targetPosition = targetPosition
        this.startSmoothScroll(smoothScroller)
        // currentPage and the selection callback update at once, before the animation ends, using
        // whatever selectReason is current.
        currentPage = smoothScroller.targetPosition
        dispatchPageSelected(currentPage)
    }

    override fun scrollToPosition(position: Int) {
        val itemCount = itemCount
        var targetPosition = position
        if (canLoop(this)) {
            targetPosition %= itemCount
        } else if (targetPosition >= itemCount) {
            targetPosition = itemCount - 1
        }
        currentPage = targetPosition
        pendingScroll = true
        super.scrollToPosition(currentPage)
        dispatchPageSelected(currentPage)
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        return lp is RecyclerView.LayoutParams
    }


    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        val itemCount = itemCount
        if (childCount == 0 || itemCount == 0) {
            return null
        }
        val firstChild = getChildAt(0)
        val firstChildPosition = getPosition(firstChild!!)
        if (canLoop(this)) {
            // When looping, the vector always points forward, so a scroll to an earlier index
            // travels forward through the wrap.
            return if (vertical) PointF(0F, 1F) else PointF(1F, 0F)
        }
        val direction = if (targetPosition < firstChildPosition) -1 else 1
        return if (vertical) PointF(0F, direction.toFloat()) else PointF(direction.toFloat(), 0F)
    }

    init {
        snapHelper = PagerSnapHelper()
        pageListeners = ArrayList()
    }

    fun dispatchPageSelected(position: Int) {
        for (listener in pageListeners) {
            listener.onPageSelected(position)
        }
        pageSelectListener?.onPageSelected(position, selectReason)
    }

    private fun startAutoPlay() {
        if (autoPlayEnabled) {
            // Removing any pending tick first keeps at most one queued; when autoPlayEnabled is
            // false, nothing is posted.
            stopAutoPlay()
            handler.postDelayed(autoPlayRunnable, autoPlayDelay.toLong())
        }
    }

    private fun stopAutoPlay() {
        handler.removeCallbacks(autoPlayRunnable)
    }

    fun dispatchScrollState(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            selectReason = PageSelectReason.USER_SWIPE
            startAutoPlay()
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            stopAutoPlay()
        }
        for (listener in pageListeners) {
            listener.onPageScrollStateChanged(state)
        }
    }


}
