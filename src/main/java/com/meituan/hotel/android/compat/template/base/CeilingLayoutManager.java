/*
 * Lays out adapter items in a single vertical column and keeps items at the subclass's ceiling
 * positions stuck to the top padding while the list scrolls. onLayoutChildren rebuilds the whole
 * screen. It takes its start point from a pending scrollToPositionWithOffset request or from the
 * current first unpinned child, recycles every view, fills the viewport through layoutItems, then
 * places pinned copies with layoutPinnedItem. scrollVerticallyBy works incrementally in a fixed
 * order: fill incoming views, clamp the distance at the list ends, recycle views that leave, shift
 * the children, then re-place the pinned copies. The position-keyed items array is shared by both
 * paths, and isPinned uses its view fields so that pinned copies are skipped wherever the
 * scrolling children are searched.
 */
package com.meituan.hotel.android.compat.template.base;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.SparseArray;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A vertical LayoutManager that pins the items at the ceiling positions
 * returned by getCeilingPositions() to the top while scrolling.
 */
public abstract class CeilingLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Ceiling items seen in the current layout pass, keyed and ordered by adapter position; an
     * entry's view is non-null only while attachItem has added a pinned view for it.
     */
    private SparseArray<Item> items = new SparseArray<>();
    /**
     * Snapshot of getCeilingPositions() taken in each non-pre-layout pass, before layoutItems
     * consults isCeilingPosition.
     */
    private Set<Integer> ceilingPositions = new HashSet<>();
    /**
     * Adapter position of the topmost laid-out unpinned child.
     */
    private int firstPosition = 0;
    /**
     * Distance of that child's top from the top padding; onLayoutChildren keeps it at zero or
     * below and passes it to layoutItems as the start offset.
     */
    private int firstOffset = 0;
    /**
     * Added to the top padding to give the edge that pinned views sit against.
     */
    private int ceilingOffset;
    /**
     * Adapter position of the bottom-most laid-out child, or -1 before the first layout.
     */
    private int lastPosition = -1;
    /**
     * Target of scrollToPositionWithOffset, consumed and reset by the next onLayoutChildren; -1
     * means no request is pending.
     */
    private int pendingPosition = -1;
    /**
     * Holds the negated offset argument, so a positive value asks to start above the target item.
     */
    private int pendingOffset = 0;
    /**
     * Items whose pinned view is currently added; cleared on each full layout.
     */
    private Set<Item> attachedItems = new HashSet<>();

    public CeilingLayoutManager() {
        // Auto-measure lets RecyclerView size itself from a layout pass when it wraps its content.
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT in both directions.
        return new RecyclerView.LayoutParams(-2, -2);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Pre-layout passes return early from onLayoutChildren, so no extra views are laid out for
        // predictive animations.
        return true;
    }

    /**
     * Positions whose views are pinned to the top while scrolling.
     */
    public abstract Set<Integer> getCeilingPositions();

    /**
     * Whether the given position is one of the ceiling positions collected
     * from getCeilingPositions() in the last layout pass.
     */
    public boolean isCeilingPosition(int viewPosition) {
        // Guards against a subclass returning null from getCeilingPositions().
        return ceilingPositions != null && ceilingPositions.contains(viewPosition);
    }

    /**
     * Cached geometry of one item; start holds the decorated measured width and is used as the
     * right edge, while size holds the decorated height.
     */
    private class Item {
        public Item() {
        }

        public Item(View view, int position, int start, int size) {
            this.view = view;
            this.position = position;
            this.start = start;
            this.size = size;
        }

        View view;
        int position;
        int start;
        int size;
    }

    private int getEndBound() {
        // Lowest y that content may occupy.
        return getHeight() - getPaddingBottom();
    }

    private int getPinnedOffset() {
        // Top edge at which pinned views are laid out.
        return getPaddingTop() + ceilingOffset;
    }

    private int getAvailableSpace() {
        // Height inside the vertical padding, used as the amount of space to fill.
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    private void attachItem(Item item, RecyclerView.Recycler recycler) {
        // Only adds a view when the item has none, so calls on each scroll step reuse the same
        // pinned view; the caller must still call layoutDecorated on it.
        if (item.view == null) {
            View view = recycler.getViewForPosition(item.position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            item.view = view;
            attachedItems.add(item);
        }
    }

    /**
     * 处理滚动时滚动的View的回收
     */
    private void recycleScrolledViews(int requireScroll, RecyclerView.Recycler recycler) {
        // Nothing to recycle when there are no children.
        if (this.getChildCount() <= 0) {
            return;
        }
        // Walks backwards because removing a child shifts the indices of the children after it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View scrollView = getChildAt(i);
            if (requireScroll > 0) {//向上滚动
                // A child whose bottom would end up above the top padding after the scroll is
                // removed; e.g. removing position 4 moves firstPosition to at least 5, clamped to
                // the last index.
                if (getDecoratedBottom(scrollView) - requireScroll < getPaddingTop()
                        && !isPinned(scrollView)) {//完全出屏幕, 且没有被pin住
                    firstPosition = Math.max(firstPosition, getPosition(scrollView) + 1);
                    if (firstPosition >= getItemCount()) {
                        firstPosition = getItemCount() - 1;
                    }
                    removeAndRecycleView(scrollView, recycler);
                }
            } else if (requireScroll < 0) {//向下滚动
                // Mirror case: a child whose top would pass the end bound is removed.
                if (getDecoratedTop(scrollView) - requireScroll > getEndBound()
                        && !isPinned(scrollView)) {//完全出屏幕, 且没有被pin住
                    // Children are visited from the bottom up, so the last assignment comes from
                    // the topmost removed child and lastPosition ends just above it.
                    lastPosition = getPosition(scrollView) - 1;
                    if (lastPosition < 0) {
                        lastPosition = 0;
                    }
                    removeAndRecycleView(scrollView, recycler);
                }
            }
        }
    }

    private void detachItem(Item item, RecyclerView.Recycler recycler) {
        // Clearing view lets isPinned stop matching the recycled view and lets attachItem add a
        // new one later.
        if (item.view != null) {
            removeAndRecycleView(item.view, recycler);
            item.view = null;
            attachedItems.remove(item);
        }
    }

    private void cacheItem(int position, int start, int size) {
        Item item;
        // Reuses an existing entry so that its pinned view reference survives a refresh of the
        // geometry.
        if (items.get(position) == null) {
            item = new Item();
            items.put(position, item);
        } else {
            item = items.get(position);
        }
        item.position = position;
        item.start = start;
        item.size = size;
    }

    /**
     * 按照相应逻辑, 判断是否需要将view固定在屏幕上
     */
    private void layoutPinnedItem(RecyclerView.Recycler recycler, Item cacheItem, Item nextItem) {
        // The pinned copy is shown when its own child has scrolled past the pinned line and is
        // pushed upward by the next ceiling child; e.g. with pinned offset 0, size 40 and the next
        // ceiling child's top at 30, the copy occupies -10 to 30.
        if (cacheItem == null) {
            return;
        }
        View firstView = findViewByPosition(cacheItem.position);
        //已经滚出屏幕
        if ((firstView == null && cacheItem.position > lastPosition)
                || (firstView != null && getDecoratedTop(firstView) > getPinnedOffset())) {
            detachItem(cacheItem, recycler);
        } else if (nextItem == null) {//没有下一个吸顶元素
            attachItem(cacheItem, recycler);
            if (cacheItem.view != null) {
                layoutDecorated(cacheItem.view, 0, getPinnedOffset(), cacheItem.start, getPinnedOffset() + cacheItem.size);
                // Moves the pinned view to the end of the child list so it draws over the
                // scrolling children; findLastVisibleView skips it for this reason.
                cacheItem.view.bringToFront();
            }
        } else {
            View lastView = findViewByPosition(nextItem.position);
            // The next ceiling item has no unpinned child, so it is either below the laid-out
            // range, leaving this copy pinned, or above it, meaning the next item has taken over.
            if (lastView == null) {
                if (nextItem.position > lastPosition) {
                    attachItem(cacheItem, recycler);
                    if (cacheItem.view != null) {
                        layoutDecorated(cacheItem.view, 0, getPinnedOffset(), cacheItem.start, getPinnedOffset() + cacheItem.size);
                        cacheItem.view.bringToFront();
                    }
                } else {
                    detachItem(cacheItem, recycler);
                }
            } else {
                attachItem(cacheItem, recycler);
                int nextViewTop = getDecoratedTop(lastView);
                // While the next ceiling child is still more than this item's height below the
                // pinned line there is room to stay at the pinned offset.
                if (nextViewTop > getPinnedOffset() + cacheItem.size) {
                    if (cacheItem.view != null) {
                        layoutDecorated(cacheItem.view, 0, getPinnedOffset(), cacheItem.start, getPinnedOffset() + cacheItem.size);
                        cacheItem.view.bringToFront();
                    }
                } else {//碰头
                    if (cacheItem.view != null) {
                        layoutDecorated(cacheItem.view, 0, nextViewTop - cacheItem.size, cacheItem.start, nextViewTop);
                        cacheItem.view.bringToFront();
                    }
                }

            }
        }

    }

    /**
     * 填充滚动时将要进入屏幕的view
     */
    private void fillLayout(int requireScroll, RecyclerView.Recycler recycler) {
        // A positive distance moves content up, so views are added below the last unpinned child;
        // e.g. end bound 1000, last bottom 980, distance 50: 930 is within the bound, so filling
        // starts and stops once a new bottom minus 50 passes 1000.
        if (requireScroll > 0) {
            View bottomView = findLastVisibleView();
            if (bottomView != null) {
                int top = getDecoratedBottom(bottomView);
                int bottomPosition = getPosition(bottomView) + 1;
                if (top - requireScroll <= getEndBound()) {
                    for (int i = bottomPosition; i < getItemCount(); i++) {
                        View view = recycler.getViewForPosition(i);
                        addView(view);
                        measureChildWithMargins(view, 0, 0);
                        int left = getDecoratedMeasuredWidth(view);
                        int currentSize = getDecoratedMeasuredHeight(view);
                        layoutDecorated(view, 0, top, left, top + currentSize);
                        lastPosition = i;
                        if (isCeilingPosition(i)) {
                            // Newly shown ceiling items are cached so layoutPinnedItem can pin
                            // them later.
                            cacheItem(i, left, currentSize);
                        }
                        top = top + currentSize;
                        if (top - requireScroll > getEndBound()) {
                            break;
                        }
                    }
                }
            }
        } else if (requireScroll < 0) {
            // A negative distance moves content down, so views are added above the first unpinned
            // child.
            View topView = findFirstVisibleView();
            if (topView != null) {
                int topPosition = getPosition(topView) - 1;
                int bottom = getDecoratedTop(topView);
                if (bottom - requireScroll >= getPaddingTop()) {
                    for (int i = topPosition; i >= 0; i--) {
                        View view = recycler.getViewForPosition(i);
                        // Inserting at index 0 keeps children in top-to-bottom order, which
                        // findFirstVisibleView relies on.
                        addView(view, 0);
                        measureChildWithMargins(view, 0, 0);
                        int left = getDecoratedMeasuredWidth(view);
                        int currentSize = getDecoratedMeasuredHeight(view);
                        int top = bottom - currentSize;
                        layoutDecorated(view, 0, top, left, bottom);
                        firstPosition = i;
                        if (isCeilingPosition(firstPosition)) {
                            cacheItem(firstPosition, left, currentSize);
                        }
                        bottom = top;
                        if (bottom - requireScroll < getPaddingTop()) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 修正滚动过程中的距离
     */
    private int correctScroll(int allRequire) {
        // Relies on firstPosition and lastPosition already updated by fillLayout. At the top, a
        // downward request is cut so the first child stops at the top padding; e.g. padding 0, top
        // -30, request -50: -30 + 50 = 20 > 0, so -30 is returned.
        if (firstPosition == 0 && allRequire < 0) {//最顶
            View topView = findFirstVisibleView();
            if (topView == null) {
                return allRequire;
            }
            int top = getDecoratedTop(topView);
            return top - allRequire <= getPaddingTop() ? allRequire : top - getPaddingTop();
        } else if (lastPosition == getItemCount() - 1 && allRequire > 0) {//最底
            View bottomView = findLastVisibleView();
            if (bottomView == null) {
                return allRequire;
            }
            int bottom = getDecoratedBottom(bottomView);
            return bottom - allRequire >= getEndBound() ? allRequire : bottom - getEndBound();
        } else {
            return allRequire;
        }
    }

    /**
     * 查找最下方的可见View
     */
    private View findLastVisibleView() {
        // Searches from the end, skipping pinned views that bringToFront moved there.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View bottomView = getChildAt(i);
            if (!isPinned(bottomView)) {
                return bottomView;
            }
        }
        return null;
    }

    public boolean isPinned(View view) {
        // Linear scan over the cached ceiling items, comparing views by identity.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.valueAt(i) != null && view == items.valueAt(i).view) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查找第一个非fix view 作为目标View
     */
    private View findFirstVisibleView() {
        // First child that is not a pinned copy, i.e. the topmost scrolling child.
        for (int i = 0; i < getChildCount(); i++) {
            View topView = getChildAt(i);
            if (!isPinned(topView)) {
                return topView;
            }
        }
        return null;
    }

    /**
     * 填充满整个recycler view
     */
    private void layoutItems(RecyclerView.Recycler recycler, int topOffset, int firstPos) {
        int sumHeight = 0;
        // SparseArray keeps keys sorted, so tmp is laid out in ascending position order even
        // though earlier positions are inserted later.
        SparseArray<Item> tmp = new SparseArray<>();
        for (int i = firstPos; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = getDecoratedMeasuredWidth(view);
            int size = getDecoratedMeasuredHeight(view);
            if (isCeilingPosition(i)) {
                cacheItem(i, left, size);
            }
            tmp.put(i, new Item(
                    view,
                    i,
                    left,
                    size
            ));
            sumHeight += size;
            // topOffset is zero or negative, so more than the available space is filled; e.g.
            // space 1000 and offset -100 fill until the sum exceeds 1100.
            if (sumHeight > getAvailableSpace() - topOffset) {
                break;
            }
        }

        // Items from firstPos on are too short, so earlier items are prepended until the screen is
        // filled.
        if (sumHeight < getAvailableSpace()) {//后面的不够填充屏幕, 看前面的元素能不能填充进来
            for (int i = firstPos - 1; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view, 0);
                measureChildWithMargins(view, 0, 0);
                int left = getDecoratedMeasuredWidth(view);
                int size = getDecoratedMeasuredHeight(view);
                if (isCeilingPosition(i)) {
                    cacheItem(i, left, size);
                }
                tmp.put(i, new Item(
                        view,
                        i,
                        left,
                        size
                ));
                sumHeight += size;
                if (sumHeight > getAvailableSpace()) {
                    break;
                }
            }

            // Aligns the content bottom with the end bound, e.g. sum 1200 and space 1000 give
            // offset -200; if everything fits, the content starts at the top.
            if (sumHeight > getAvailableSpace()) {
                topOffset = -sumHeight + getAvailableSpace();
            } else {
                topOffset = 0;
            }
        } else if (sumHeight < getAvailableSpace() - topOffset) {
            topOffset = -sumHeight + getAvailableSpace();
        }

        //布局view
        int start = topOffset + getPaddingTop();
        // Also records the first and last laid-out positions.
        for (int i = 0; i < tmp.size(); i++) {
            Item cache = tmp.valueAt(i);
            layoutDecorated(cache.view, 0, start, cache.start, start + cache.size);
            start = start + cache.size;
            if (i == 0) {
                firstPosition = cache.position;
            }
            lastPosition = cache.position;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter leaves no views behind.
        if (getItemCount() <= 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        // Pre-layout is skipped, so predictive animations see no pre-layout pass from this
        // manager.
        if (state.isPreLayout()) {
            return;
        }
        // First layout with no pending request starts at the top.
        if (getChildCount() == 0 && pendingPosition < 0) {
            firstPosition = 0;
            firstOffset = 0;
            lastPosition = -1;
        } else {
            if (pendingPosition >= 0) {
                //滚到指定位置的前一个元素
                if (pendingOffset > 0) {
                    if (pendingPosition == 0) {
                        pendingOffset = 0;
                    } else {
                        int i = pendingPosition - 1;
                        for (; i >= 0; i--) {
                            View view = recycler.getViewForPosition(i);
                            // addView is skipped if the view already has a parent.
                            if (view.getParent() == null) {
                                addView(view);
                            }
                            measureChildWithMargins(view, 0, 0);
                            int size = getDecoratedMeasuredHeight(view);
                            removeAndRecycleView(view, recycler);
                            if (size >= pendingOffset) {
                                pendingPosition = i;
                                pendingOffset = -(size - pendingOffset);
                                break;
                            }

                            // Running out of earlier items starts the list at position 0 with no
                            // offset.
                            if (i == 0) {
                                pendingPosition = 0;
                                pendingOffset = 0;
                            } else {
                                pendingOffset -= size;
                            }
                        }

                    }
                }
                firstPosition = pendingPosition;
                firstOffset = pendingOffset;
                pendingPosition = -1;
                pendingOffset = 0;
            } else {//计算起始位置
                // Keeps the current first unpinned child in place; a positive offset is clamped so
                // the list does not start below the top padding.
                View topView = findFirstVisibleView();
                if (topView != null) {
                    firstPosition = getPosition(topView);
                    firstOffset = getDecoratedTop(topView) - getPaddingTop();
                    if (firstOffset > 0) {
                        firstOffset = 0;
                    }
                }
            }
        }

        // Snapshot first, since layoutItems and the loop below call isCeilingPosition.
        ceilingPositions = this.getCeilingPositions();
        attachedItems.clear();
        // All views, pinned copies included, are recycled, and items is cleared so no stale view
        // references remain.
        removeAndRecycleAllViews(recycler);
        items.clear();
        //首先按照指定的偏移量,填充view到recycler view
        layoutItems(recycler, firstOffset, firstPosition);
        //缓存第一个元素及之前的吸顶view并回收
        for (int i = firstPosition; i >= 0; i--) {
            // Ceiling items that have scrolled off the top are measured and cached so they can be
            // pinned; their views are recycled straight away.
            if (isCeilingPosition(i)) {
                View view = recycler.getViewForPosition(i);
                if (view.getParent() == null) {
                    addView(view);
                }
                measureChildWithMargins(view, 0, 0);
                cacheItem(i, getDecoratedMeasuredWidth(view), getDecoratedMeasuredHeight(view));
                removeAndRecycleView(view, recycler);
            }
        }
        //调整悬停view的位置
        int size = items.size();
        // Each ceiling item is paired with the next one in position order, which may push it
        // upward.
        for (int i = 0; i < size; i++) {
            Item next = i == size - 1 ? null : items.valueAt(i + 1);
            Item current = items.valueAt(i);
            layoutPinnedItem(recycler, current, next);
        }
    }

    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no children there is nothing to scroll.
        if (getChildCount() == 0) {
            return 0;
        }

        View firstView = findFirstVisibleView();
        View lastView = findLastVisibleView();

        if (firstView == null || lastView == null) {
            return 0;
        }

        int realScroll = dx;
        //内容不足一屏, 不滚动
        if (getDecoratedBottom(lastView) - getDecoratedTop(firstView) < this.getAvailableSpace()) {
            return 0;
        }

        //填充滚出的View
        fillLayout(realScroll, recycler);
        //修正滚动距离
        realScroll = correctScroll(realScroll);
        //回收划出屏幕的View
        recycleScrolledViews(realScroll, recycler);
        //调整view的位置, 达到滚动的效果
        offsetChildrenVertical(-realScroll);
        //调整悬停view的位置
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Item next = i == size - 1 ? null : items.valueAt(i + 1);
            Item current = items.valueAt(i);
            layoutPinnedItem(recycler, current, next);
        }
        // Returning less than requested tells RecyclerView an edge was reached.
        return realScroll;
    }

    @Override
    public View findViewByPosition(int position) {
        // Skips pinned copies so the scrolling child is returned; layoutPinnedItem depends on
        // this.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            int viewPosition = getPosition(child);
            if (viewPosition == position) {
                if (!isPinned(child)) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public void scrollToPosition(int position) {
        // Offset 0 places the item's top at the top padding.
        scrollToPositionWithOffset(position, 0);
    }

    /**
     * @param offset 如果大于0,则滚动到 【指定元素】后向上滚动offset距离, 如果小于0,则滚动到 【指定position】的前一个元素，
     *               然后向上滚动offset距离
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        // Out-of-range positions are ignored; the request takes effect in the next
        // onLayoutChildren. E.g. offset 30 gives pendingOffset -30, so the item starts 30 above
        // the top padding.
        if (position >= 0 && position < getItemCount()) {
            pendingPosition = position;
            pendingOffset = -offset;
            requestLayout();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        RecyclerView.SmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Direction is taken from firstPosition: -1 for targets above it, 1
                        // otherwise; null when there are no children.
                        if (getChildCount() == 0) {
                            return null;
                        }

                        final int firstChildPos = firstPosition;
                        final int direction = targetPosition < firstChildPos ? -1 : 1;

                        return new PointF(0, direction);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public void onItemsChanged(RecyclerView view) {
        super.onItemsChanged(view);
        // When the old last position no longer exists, the next layout restarts at the top.
        if (lastPosition >= getItemCount()) {
            pendingPosition = 0;
            pendingOffset = 0;
        }
    }
}
