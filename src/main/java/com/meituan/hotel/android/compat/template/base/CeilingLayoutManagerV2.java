/*
 * Lays out a vertical RecyclerView list top to bottom and pins each item whose position the
 * subclass supplies to the top of the content area as the list scrolls under it, so the next
 * pinned item pushes it up as it arrives. onLayoutChildren picks an anchor (a pending scroll
 * target or the current first ordinary view), recycles every child, fills around the anchor with
 * fillFromAnchor, measures pinned positions at or above the first position, then places pinned
 * copies. scrollVerticallyBy fills the leading gap, clamps the delta, recycles views that leave,
 * shifts all children and re-places the pinned copies. firstPosition and lastPosition track the
 * range of ordinary views, and itemInfos holds each pinned position's size and its separately
 * attached view.
 */
package com.meituan.hotel.android.compat.template.base;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public abstract class CeilingLayoutManagerV2 extends RecyclerView.LayoutManager {

    /**
     * bear the data of the ceiling item
     */
    private SparseArray<ItemInfo> itemInfos = new SparseArray<>();

    /**
     * the positions of the ceiling items
     */
    private Set<Integer> ceilingPositions = new HashSet<>();

    /**
     * cord the first visible position and offset
     */
    private int firstPosition = 0, firstOffset = 0;

    /**
     * cord the last visible position
     */
    private int lastPosition = -1;

    /**
     * cord the scroll to position and offset
     */
    private int pendingPosition = -1, pendingOffset = 0;

    /**
     * top offset of ceiling
     */
    private int offsetTop;

    /**
     * cord all ceiling views has layout
     */
    private Set<ItemInfo> attachedItems = new HashSet<>();

    public CeilingLayoutManagerV2() {
        // Lets RecyclerView measure itself by running layout, so wrap_content heights work with
        // this manager.
        setAutoMeasureEnabled(true);
    }

    /**
     * Read once per full layout; the positions must come in ascending order for recordCeilingItems
     * and the pairing in layoutCeilingItem.
     */
    protected abstract TreeSet<Integer> getCeilingPositions();

    /**
     * view is the pinned copy and stays null while it is not attached; left holds the decorated
     * measured width, used as the right edge in layout; size holds the decorated measured height.
     */
    private class ItemInfo {
        View view;
        int position;
        int left;
        int size;

        public ItemInfo(View view, int position, int left, int size) {
            this.view = view;
            this.position = position;
            this.left = left;
            this.size = size;
        }

        public ItemInfo() {
        }
    }

    private boolean isCeilingPosition(int pos) {
        return ceilingPositions != null && ceilingPositions.contains(pos);
    }

    private int getContentEnd() {
        return getHeight() - getPaddingBottom();
    }

    /**
     * The y coordinate at which a pinned copy sits when nothing pushes it up.
     */
    private int getCeilingTop() {
        return getPaddingTop() + offsetTop;
    }

    private int getContentHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * A pinned copy and the ordinary view of the same position report the same adapter position,
     * so only reference identity with the stored view tells them apart.
     */
    private boolean isCeilingView(View view, int position) {
        final ItemInfo ceilingInfo = itemInfos.get(position);
        return ceilingInfo != null && view == ceilingInfo.view;
    }

    /**
     * Does nothing when a copy is already attached; otherwise it adds and measures a new view at
     * the end of the child list, and the caller positions it.
     */
    private void attachItem(ItemInfo item, RecyclerView.Recycler recycler) {
        if (item.view == null) {
            item.view = recycler.getViewForPosition(item.position);
            addView(item.view);
            measureChildWithMargins(item.view, 0, 0);
            attachedItems.add(item);
        }
    }

    /**
     * Does nothing when no copy is attached, so calling it for a pinned item already gone is
     * harmless.
     */
    private void detachItem(ItemInfo item, RecyclerView.Recycler recycler) {
        if (item.view != null) {
            removeAndRecycleView(item.view, recycler);
            item.view = null;
            attachedItems.remove(item);
        }
    }

    /**
     * Skips pinned copies so that scroll and fill math use only ordinary views; returns null when
     * there are no children or only pinned copies.
     */
    private View findFirstNonCeilingView() {
        for (int i = 0, h = getChildCount(); i < h; i++) {
            View child = getChildAt(i);
            final int position = getPosition(child);
            if (!isCeilingView(child, position)) {
                return child;
            }
        }
        return null;
    }

    private View findLastNonCeilingView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            final int position = getPosition(child);
            if (!isCeilingView(child, position)) {
                return child;
            }
        }
        return null;
    }

    /**
     * clamp the scroll delta so the list does not scroll past its first or last item.
     */
    private int adjustScrollDelta(int delta) {
        // Example: firstPosition 0, first view top at paddingTop-30, delta -50; top-delta is
        // paddingTop+20, past the padding, so delta becomes -30 and the list stops exactly at its
        // top. The bottom case mirrors this against getContentEnd.
        if (firstPosition == 0 && delta < 0) {
            View startView = findFirstNonCeilingView();
            if (startView == null) return delta;
            int top = getDecoratedTop(startView);
            if (top - delta > getPaddingTop()) {
                delta = top - getPaddingTop();
            }
        } else if (lastPosition == getItemCount() - 1 && delta > 0) {
            View lastView = findLastNonCeilingView();
            if (lastView == null) return delta;
            int bottom = getDecoratedBottom(lastView);
            if (bottom - delta < getContentEnd()) {
                delta = bottom - getContentEnd();
            }
        }
        return delta;
    }

    /**
     * Reuses an existing record and leaves its view field alone, so a pinned copy already attached
     * survives being measured again.
     */
    private void recordItem(int position, int left, int size) {
        ItemInfo info;
        if (itemInfos.get(position) == null) {
            info = new ItemInfo();
            itemInfos.put(position, info);
        } else {
            info = itemInfos.get(position);
        }
        info.position = position;
        info.left = left;
        info.size = size;
    }

    /* the view has layout ,and bottom of firstView from top less than top offset of RecyclerView */
    private void recycleScrolledOut(int dy, RecyclerView.Recycler recycle) {
        // Walks children from the end because removal shifts indices; tests use positions after dy
        // is applied, since offsetChildrenVertical has not run yet.
        if (getChildCount() <= 0) return;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            final int position = getPosition(child);
            if (dy > 0) {
                if (getDecoratedBottom(child) - dy < getPaddingTop()
                        && !isCeilingView(child, position)) {
                    // A view leaving the top moves the first ordinary position past it, clamped to
                    // the last adapter position.
                    firstPosition = Math.max(firstPosition, getPosition(child) + 1);
                    if (firstPosition >= getItemCount()) {
                        firstPosition = getItemCount() - 1;
                    }
                    removeAndRecycleView(child, recycle);
                }
            } else if (dy < 0) {
                // A view leaving the bottom makes the position before it the last one, clamped at
                // 0. Pinned copies are never removed here.
                if (getDecoratedTop(child) - dy > getContentEnd()
                        && !isCeilingView(child, position)) {
                    lastPosition = getPosition(child) - 1;
                    if (lastPosition < 0) lastPosition = 0;
                    removeAndRecycleView(child, recycle);
                }
            }
        }
    }

    /**
     * Runs before the delta is clamped so adjustScrollDelta sees the new edge view. Example:
     * content end 1000, last bottom 1010, dy 30 gives 980, so a gap opens; a 100-high item is laid
     * from 1010 to 1110, and since 1080 passes 1000 the loop stops.
     */
    private void fillScrollGap(int dy, RecyclerView.Recycler recycle) {
        int position, left, size;
        View next;//下一个view
        if (dy > 0) {//fill the bottom gap
            next = findLastNonCeilingView();
            if (next == null) return;
            int top = getDecoratedBottom(next);
            position = getPosition(next) + 1;
            if (top - dy > getContentEnd()) return;
            while (position < getItemCount()) {
                next = recycle.getViewForPosition(position);
                addView(next);
                measureChildWithMargins(next, 0, 0);
                left = getDecoratedMeasuredWidth(next);
                size = getDecoratedMeasuredHeight(next);
                // The last argument both gives the bottom edge and advances top for the next item,
                // as Java evaluates arguments left to right.
                layoutDecorated(next, 0, top, left, top += size);
                lastPosition = position;
                // Pinned positions are measured as they scroll in so layoutCeilingItem knows their
                // size.
                if (isCeilingPosition(lastPosition)) {
                    recordItem(position, left, size);
                }
                if (top - dy > getContentEnd()) return;
                position++;
            }
        } else if (dy < 0) {//fill the top gap
            next = findFirstNonCeilingView();
            if (next == null) return;
            position = getPosition(next) - 1;
            int bottom = getDecoratedTop(next);
            if (bottom - dy < getPaddingTop()) return;
            while (position >= 0) {
                next = recycle.getViewForPosition(position);
                // Inserting at index 0 keeps the child order the same as the adapter order, which
                // the first and last lookups rely on.
                addView(next, 0);
                measureChildWithMargins(next, 0, 0);
                left = getDecoratedMeasuredWidth(next);
                size = getDecoratedMeasuredHeight(next);
                layoutDecorated(next, 0, bottom - size, left, bottom);
                firstPosition = position;
                if (isCeilingPosition(firstPosition)) {
                    recordItem(position, left, size);
                }
                // Stops once the new view's top, after the shift by dy, lies above the top
                // padding.
                if (bottom - size - dy < getPaddingTop()) return;
                bottom -= size;
                --position;
            }
        }
    }

    /**
     * Measures every pinned position at or before firstPosition, even when its item is off screen,
     * so a header whose item has scrolled above still has a known size. Each view is added only if
     * unparented, measured, recorded, then recycled.
     */
    private void recordCeilingItems(RecyclerView.Recycler recycler) {
        for (int pos : ceilingPositions) {
            if (pos > firstPosition) break; //ceiling positions come in ascending order
            View view = recycler.getViewForPosition(pos);
            if (view.getParent() == null) {
                addView(view);
            }
            measureChildWithMargins(view, 0, 0);
            recordItem(pos, getDecoratedMeasuredWidth(view), getDecoratedMeasuredHeight(view));
            removeAndRecycleView(view, recycler);
        }
    }

    private void layoutCeilingItem(RecyclerView.Recycler recycler, ItemInfo info, ItemInfo nextInfo) {
        if (info == null) return;
        View currFirstView = findViewByPosition(info.position);
        if ((currFirstView == null && info.position > lastPosition)
                || (currFirstView != null && getDecoratedTop(currFirstView) > getCeilingTop())) {
            detachItem(info, recycler);
        } else {
            if (nextInfo == null) {
                attachItem(info, recycler);
                if (info.view != null) {
                    layoutDecorated(info.view,
                            0,
                            getCeilingTop(),
                            info.left,
                            getCeilingTop() + info.size);
                    // Moving the copy to the end of the child list draws it over the ordinary
                    // views that scroll under it.
                    info.view.bringToFront();
                }

            } else {
                View nextFirstView = findViewByPosition(nextInfo.position);
                if (nextFirstView == null) {
                    // A next pinned item that is not visible but lies at or before lastPosition
                    // has scrolled above the screen and is pinned itself, so this copy is removed.
                    if (nextInfo.position > lastPosition) {
                        attachItem(info, recycler);
                        if (info.view != null) {
                            layoutDecorated(info.view,
                                    0,
                                    getCeilingTop(),
                                    info.left,
                                    getCeilingTop() + info.size);
                            info.view.bringToFront();
                        }
                    } else {
                        detachItem(info, recycler);
                    }
                } else {
                    attachItem(info, recycler);
                    int nextFirstTop = getDecoratedTop(nextFirstView);
                    if (nextFirstTop > getCeilingTop() + info.size) {
                        if (info.view != null) {
                            layoutDecorated(info.view,
                                    0,
                                    getCeilingTop(),
                                    info.left,
                                    getCeilingTop() + info.size);
                            info.view.bringToFront();
                        }
                    } else {
                        if (info.view != null) {
                            layoutDecorated(info.view,
                                    0,
                                    nextFirstTop - info.size,
                                    info.left,
                                    nextFirstTop);
                            info.view.bringToFront();
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects views downward from the anchor until they pass the space below offset, then upward
     * if the total is short of the content height, and lays out everything in ascending position
     * order from a computed top. Example: content height 1000, anchor items summing 600 at the
     * list end; filling up reaches 1200, so top is -200 and the last item's bottom meets the
     * content end.
     */
    private void fillFromAnchor(RecyclerView.Recycler recycler, int offset, int anchor) {
        int totalHeight = 0;
        final SparseArray<ItemInfo> temps = new SparseArray<>();
        //尝试 fill down
        for (int i = anchor; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            final int w = getDecoratedMeasuredWidth(child);
            final int h = getDecoratedMeasuredHeight(child);
            if (isCeilingPosition(i)) {
                recordItem(i, w, h);
            }
            temps.put(i, new ItemInfo(child, i, w, h));
            totalHeight += h;
            // Stops once the items cover the content below the anchor's offset.
            if (totalHeight > getContentHeight() - offset) break;
        }

        int top;
        if (totalHeight < getContentHeight()) {
            //try fill up , if also unfilled ,set first to valid position and offset ;
            for (int i = anchor - 1; i >= 0; i--) {
                View child = recycler.getViewForPosition(i);
                addView(child, 0);
                measureChildWithMargins(child, 0, 0);
                final int w = getDecoratedMeasuredWidth(child);
                final int h = getDecoratedMeasuredHeight(child);
                if (isCeilingPosition(i)) {
                    recordItem(i, w, h);
                }
                temps.put(i, new ItemInfo(child, i, w, h));
                totalHeight += h;
                if (totalHeight > getContentHeight()) break;
            }
            // The whole list fits, so it starts at the top padding.
            if (totalHeight <= getContentHeight()) {
                top = 0;
            } else {
                top = -totalHeight + getContentHeight();
            }
        } else {
            // Example: offset -100, content 1000; if the list ends with 1050 collected, 1050 is
            // below 1100, so top becomes -50 and the last item's bottom meets the content end
            // instead of leaving a gap; otherwise top stays at offset.
            if (totalHeight < getContentHeight() - offset) {
                top = -totalHeight + getContentHeight();
            } else { //已满
                top = offset;
            }
        }

        // do layout
        top += getPaddingTop();
        // temps iterates in ascending position order, so index 0 is the first position and the
        // final entry the last.
        for (int i = 0; i < temps.size(); i++) {
            ItemInfo info = temps.valueAt(i);
            layoutDecorated(info.view, 0, top, info.left, top += info.size);
            //record first and last position
            if (i == 0) {
                firstPosition = info.position;
            }
            lastPosition = info.position;
        }
    }

    /**
     * Positions outside the adapter range are ignored. After the next layout the target's top sits
     * at the top padding minus offset.
     */
    public void setPendingScroll(int pos, int offset) {
        if (pos >= 0 && pos < getItemCount()) {
            pendingPosition = pos;
            pendingOffset = -offset;
            requestLayout();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        final View firstVisibleView = findFirstNonCeilingView();
        final View lastVisibleView = findLastNonCeilingView();
        if (firstVisibleView == null || lastVisibleView == null) {
            return 0;
        }
        final int totalHeight = getDecoratedBottom(lastVisibleView)
                - getDecoratedTop(firstVisibleView);

        if (totalHeight < getContentHeight()) return 0;//如果正常Item 不能铺满ListView的高度，则直接return 0

        fillScrollGap(dy, recycler);

        dy = adjustScrollDelta(dy);

        recycleScrolledOut(dy, recycler);

        offsetChildrenVertical(-dy); //修改子View的top，注意这里是直接修改的TOP；

        //here layout ceiling views
        for (int i = 0, size = itemInfos.size(); i < size; i++) {
            // Each pinned item is placed against the one after it; the last one has no follower
            // and stays at the pin line.
            layoutCeilingItem(recycler, itemInfos.valueAt(i), i == size - 1 ? null : itemInfos.valueAt(i + 1));
        }
        return dy;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public View findViewByPosition(int position) {

        for (int i = 0, h = getChildCount(); i < h; i++) {
            View view = getChildAt(i);
            final int pos = getPosition(view);
            if (pos == position && !isCeilingView(view, pos)) {
                return view;
            }
        }

        return null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position >= 0 && position < getItemCount()) {
            final RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    if (getChildCount() == 0) {
                        return null;
                    }
                    final int direction = targetPosition < firstPosition ? -1 : 1;
                    return new PointF(0, direction);
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    @Override
    public void scrollToPosition(int i) {
        setPendingScroll(i, 0);
    }

    @Override
    public void onItemsChanged(RecyclerView view) {
        super.onItemsChanged(view);
        if (lastPosition >= getItemCount()) {
            pendingPosition = 0;
            pendingOffset = 0;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items every child, pinned copies included, is recycled and nothing is laid out.
        if (getItemCount() <= 0) {//有多少item
            removeAndRecycleAllViews(recycler);//把所有view分离，并放入回收池重用
            return;
        }
        if (state.isPreLayout()) {//在pre layout阶段
            return;
        }

        int position, offset;

        // No children and no pending scroll: start fresh from position 0.
        if (getChildCount() == 0 && pendingPosition < 0) { //no children attached, for init or after change
            firstPosition = 0;
            firstOffset = 0;
            lastPosition = -1;
        } else {//children attached, or a pending scroll position is set
            if (pendingPosition >= 0) {
                //a pending scroll position is set
                if (pendingOffset > 0) { //如果有偏差，求出准确的position和偏差
                    if (pendingPosition != 0) {
                        for (int i = pendingPosition - 1; i >= 0; i--) {
                            View view = recycler.getViewForPosition(i);
                            if (view.getParent() == null) {
                                addView(view);
                            }
                            measureChildWithMargins(view, 0, 0);
                            final int h = getDecoratedMeasuredHeight(view);
                            removeAndRecycleView(view, recycler);
                            if (h >= pendingOffset) {
                                pendingPosition = i;
                                pendingOffset -= h;
                                break;
                            } else {
                                // Reaching item 0 without covering the gap starts the list at its
                                // top.
                                if (i == 0) {
                                    pendingPosition = 0;
                                    pendingOffset = 0;
                                } else {
                                    pendingOffset -= h;
                                }
                            }
                        }
                    } else {
                        pendingOffset = 0;
                    }
                }
                firstPosition = pendingPosition;
                firstOffset = pendingOffset;
                pendingPosition = -1;
                pendingOffset = 0;
            } else {
                //get current anchor
                View firstView = findFirstNonCeilingView();
                if (firstView != null) {
                    position = getPosition(firstView);
                    offset = getDecoratedTop(firstView)
                            - getPaddingTop();
                    // An anchor below the top padding is pulled up to 0, so a relayout never
                    // leaves a gap above the first item.
                    if (offset > 0) {
                        offset = 0;
                    }
                    firstPosition = position;
                    firstOffset = offset;
                }
            }
        }
        ceilingPositions = getCeilingPositions();

        // Every child is recycled next, so the record of attached copies is reset with it.
        attachedItems.clear();
        //detach all visible views
        removeAndRecycleAllViews(recycler);

        // Records are rebuilt from scratch by fillFromAnchor and recordCeilingItems below.
        itemInfos.clear();

        //fill from anchor
        fillFromAnchor(recycler, firstOffset, firstPosition);

        //then record ceiling items ,but not attach
        recordCeilingItems(recycler);

        //here layout ceiling views
        for (int i = 0, size = itemInfos.size(); i < size; i++) {
            // Runs after recordCeilingItems so pinned positions above the screen have sizes before
            // they are placed.
            layoutCeilingItem(recycler, itemInfos.valueAt(i), i == size - 1 ? null : itemInfos.valueAt(i + 1));
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
