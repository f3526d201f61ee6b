package com.meituan.hotel.android.compat.template.base;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.o0;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stacks items from top to bottom and keeps a copy of the latest passed ceiling item pinned at
 * getCeilingTop(). The next ceiling item pushes that copy up as it arrives.
 */
public abstract class CeilingLayoutManagerV2 extends RecyclerView.m {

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
        X1(true);
    }

    /**
     * Read on every full layout. recordCeilingItems relies on the ascending order of this set.
     */
    protected abstract TreeSet<Integer> getCeilingPositions();

    /**
     * Data for one ceiling position. left and size hold the o0 and m0 results measured at record
     * time. view holds the pinned copy while it is attached and null otherwise.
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
        return s0() - getPaddingBottom();
    }

    private int getCeilingTop() {
        return getPaddingTop() + offsetTop;
    }

    private int getContentHeight() {
        return s0() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * True only for the pinned copy stored in itemInfos. The regular in-list view of the same
     * position returns false.
     */
    private boolean isCeilingView(View view, int position) {
        final ItemInfo ceilingInfo = itemInfos.get(position);
        return ceilingInfo != null && view == ceilingInfo.view;
    }

    /**
     * Fetches and adds a view only when none is held, so calling this on every scroll step never
     * adds a second copy.
     */
    private void attachItem(ItemInfo item, RecyclerView.t recycler) {
        if (item.view == null) {
            item.view = recycler.o(item.position);
            x(item.view);
            V0(item.view, 0, 0);
            attachedItems.add(item);
        }
    }

    /**
     * Clearing view makes the next attachItem fetch a fresh view.
     */
    private void detachItem(ItemInfo item, RecyclerView.t recycler) {
        if (item.view != null) {
            K1(item.view, recycler);
            item.view = null;
            attachedItems.remove(item);
        }
    }

    /**
     * Pinned copies are skipped because they stay at the ceiling whatever the scroll, so they
     * cannot serve as an anchor. Returns null when no regular child is attached.
     */
    private View findFirstNonCeilingView() {
        for (int i = 0, h = e0(); i < h; i++) {
            View child = d0(i);
            final int position = z0(child);
            if (!isCeilingView(child, position)) {
                return child;
            }
        }
        return null;
    }

    private View findLastNonCeilingView() {
        for (int i = e0() - 1; i >= 0; i--) {
            View child = d0(i);
            final int position = z0(child);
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
        // Example: firstPosition 0, top at paddingTop - 30, delta -50. Then top - delta exceeds
        // paddingTop by 20, so delta becomes -30 and the first item stops at the top padding.
        if (firstPosition == 0 && delta < 0) {
            View startView = findFirstNonCeilingView();
            if (startView == null) return delta;
            int top = q0(startView);
            if (top - delta > getPaddingTop()) {
                delta = top - getPaddingTop();
            }
        } else if (lastPosition == u0() - 1 && delta > 0) {
            View lastView = findLastNonCeilingView();
            if (lastView == null) return delta;
            int bottom = j0(lastView);
            if (bottom - delta < getContentEnd()) {
                delta = bottom - getContentEnd();
            }
        }
        return delta;
    }

    /**
     * Reuses an existing entry, so a pinned view it already holds survives a re-measure.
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
    private void recycleScrolledOut(int dy, RecyclerView.t recycle) {
        if (e0() <= 0) return;
        for (int i = e0() - 1; i >= 0; i--) {
            final View child = d0(i);
            final int position = z0(child);
            if (dy > 0) {
                if (j0(child) - dy < getPaddingTop()
                        && !isCeilingView(child, position)) {
                    // firstPosition is capped at the last adapter index. lastPosition below is
                    // floored at 0.
                    firstPosition = z0(child) + 1;
                    if (firstPosition >= u0()) {
                        firstPosition = u0() - 1;
                    }
                    K1(child, recycle);
                }
            } else if (dy < 0) {
                if (q0(child) - dy > getContentEnd()
                        && !isCeilingView(child, position)) {
                    lastPosition = z0(child) - 1;
                    if (lastPosition < 0) lastPosition = 0;
                    K1(child, recycle);
                }
            }
        }
    }

    /**
     * Runs before the shift by dy, so edges are tested as if the views had already moved. Stops
     * once the edge is covered or the adapter runs out in that direction.
     */
    private void fillScrollGap(int dy, RecyclerView.t recycle) {
        int position, left, size;
        View next;//下一个view
        if (dy > 0) {//fill the bottom gap
            next = findLastNonCeilingView();
            if (next == null) return;
            int top = j0(next);
            position = z0(next) + 1;
            if (top - dy > getContentEnd()) return;
            while (position < u0()) {
                next = recycle.o(position);
                x(next);
                V0(next, 0, 0);
                left = o0(next);
                size = m0(next);
                // top advances by size, so each new view starts where the previous one ended.
                S0(next, 0, top, left, top += size);
                lastPosition = position;
                if (isCeilingPosition(lastPosition)) {
                    recordItem(position, left, size);
                }
                if (top - dy > getContentEnd()) return;
                position++;
            }
        } else if (dy < 0) {//fill the top gap
            next = findFirstNonCeilingView();
            if (next == null) return;
            position = z0(next) - 1;
            int bottom = q0(next);
            if (bottom - dy < getPaddingTop()) return;
            while (position >= 0) {
                next = recycle.o(position);
                y(next, 0);
                V0(next, 0, 0);
                left = o0(next);
                size = m0(next);
                // Placed so its bottom meets the current first view's top. bottom moves up by size
                // only after the edge check.
                S0(next, 0, bottom - size, left, bottom);
                firstPosition = position;
                if (isCeilingPosition(firstPosition)) {
                    recordItem(position, left, size);
                }
                if (bottom - size - dy < getPaddingTop()) return;
                bottom -= size;
                --position;
            }
        }
    }

    /**
     * Records data for every ceiling position at or before firstPosition, including ones scrolled
     * far above, so layoutCeilingItem knows which one to pin. Each view is released with K1 right
     * after measuring; only the data stays.
     */
    private void recordCeilingItems(RecyclerView.t recycler) {
        for (int pos : ceilingPositions) {
            if (pos > firstPosition) break; //ceiling positions come in ascending order
            View view = recycler.o(pos);
            if (view.getParent() == null) {
                x(view);
            }
            V0(view, 0, 0);
            recordItem(pos, o0(view), m0(view));
            K1(view, recycler);
        }
    }

    /**
     * nextInfo is the next recorded ceiling position, or null for the last one.
     */
    private void layoutCeilingItem(RecyclerView.t recycler, ItemInfo info, ItemInfo nextInfo) {
        if (info == null) return;
        View currFirstView = X(info.position);
        // No pin while the item's own view is still below the ceiling, or while the item lies
        // beyond lastPosition.
        if ((currFirstView == null && info.position > lastPosition)
                || (currFirstView != null && q0(currFirstView) > getCeilingTop())) {
            detachItem(info, recycler);
        } else {
            if (nextInfo == null) {
                attachItem(info, recycler);
                if (info.view != null) {
                    S0(info.view,
                            0,
                            getCeilingTop(),
                            info.left,
                            getCeilingTop() + info.size);
                    // bringToFront keeps the pinned copy drawn above the regular children
                    // scrolling under it.
                    info.view.bringToFront();
                }

            } else {
                View nextFirstView = X(nextInfo.position);
                // If the next ceiling item is off screen beyond lastPosition, it is still ahead
                // and this one stays pinned. Otherwise it has already passed and takes over the
                // pin.
                if (nextFirstView == null) {
                    if (nextInfo.position > lastPosition) {
                        attachItem(info, recycler);
                        if (info.view != null) {
                            S0(info.view,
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
                    int nextFirstTop = q0(nextFirstView);
                    // Example: ceiling top 0, size 100, next view's top at 60. The copy then spans
                    // -40 to 60, pushed up by the next item.
                    if (nextFirstTop > getCeilingTop() + info.size) {
                        if (info.view != null) {
                            S0(info.view,
                                    0,
                                    getCeilingTop(),
                                    info.left,
                                    getCeilingTop() + info.size);
                            info.view.bringToFront();
                        }
                    } else {
                        if (info.view != null) {
                            S0(info.view,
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
     * offset is zero or negative: how far the anchor's top sits above the top padding. temps is
     * keyed by position, so the layout loop places views in ascending order even though the upward
     * pass adds them in reverse.
     */
    private void fillFromAnchor(RecyclerView.t recycler, int offset, int anchor) {
        int totalHeight = 0;
        final SparseArray<ItemInfo> temps = new SparseArray<>();
        //尝试 fill down
        for (int i = anchor; i < u0(); i++) {
            View child = recycler.o(i);
            x(child);
            V0(child, 0, 0);
            final int w = o0(child);
            final int h = m0(child);
            if (isCeilingPosition(i)) {
                recordItem(i, w, h);
            }
            temps.put(i, new ItemInfo(child, i, w, h));
            totalHeight += h;
            // Fills down until the total covers the content height plus the part hidden above by
            // offset.
            if (totalHeight > getContentHeight() - offset) break;
        }

        int top;
        if (totalHeight < getContentHeight()) {
            //try fill up , if also unfilled ,set first to valid position and offset ;
            for (int i = anchor - 1; i >= 0; i--) {
                View child = recycler.o(i);
                y(child, 0);
                V0(child, 0, 0);
                final int w = o0(child);
                final int h = m0(child);
                if (isCeilingPosition(i)) {
                    recordItem(i, w, h);
                }
                temps.put(i, new ItemInfo(child, i, w, h));
                totalHeight += h;
                if (totalHeight > getContentHeight()) break;
            }
            // Example: content height 1000, total 1200 after filling up. top becomes -200, so the
            // last item ends at the content end. A total within 1000 starts at the top instead.
            if (totalHeight <= getContentHeight()) {
                top = 0;
            } else {
                top = -totalHeight + getContentHeight();
            }
        } else {
            // Example: content height 1000, offset -30, total 1010. The list ran out before
            // covering the hidden 30, so top is -10 and no gap is left below the last item.
            if (totalHeight < getContentHeight() - offset) {
                top = -totalHeight + getContentHeight();
            } else { //已满
                top = offset;
            }
        }

        // do layout
        top += getPaddingTop();
        for (int i = 0; i < temps.size(); i++) {
            ItemInfo info = temps.valueAt(i);
            S0(info.view, 0, top, info.left, top += info.size);
            //record first and last position
            if (i == 0) {
                firstPosition = info.position;
            }
            lastPosition = info.position;
        }
    }

    /**
     * Positions outside the adapter are ignored. offset is negated: 40 starts pos 40 above the top
     * padding. A negative offset is resolved in u1 by walking back to an earlier item.
     */
    public void setPendingScroll(int pos, int offset) {
        if (pos >= 0 && pos < u0()) {
            pendingPosition = pos;
            pendingOffset = -offset;
            R1();
        }
    }

    @Override
    public int W1(int dy, RecyclerView.t recycler, RecyclerView.State state) {
        if (e0() == 0) {
            return 0;
        }

        final View firstVisibleView = findFirstNonCeilingView();
        final View lastVisibleView = findLastNonCeilingView();
        if (firstVisibleView == null || lastVisibleView == null) {
            return 0;
        }
        final int totalHeight = j0(lastVisibleView)
                - q0(firstVisibleView);

        if (totalHeight < getContentHeight()) return 0;//如果正常Item 不能铺满ListView的高度，则直接return 0

        fillScrollGap(dy, recycler);

        dy = adjustScrollDelta(dy);

        recycleScrolledOut(dy, recycler);

        Y0(-dy); //修改子View的top，注意这里是直接修改的TOP；

        //here layout ceiling views
        for (int i = 0, size = itemInfos.size(); i < size; i++) {
            layoutCeilingItem(recycler, itemInfos.valueAt(i), i == size - 1 ? null : itemInfos.valueAt(i + 1));
        }
        return dy;
    }

    @Override
    public boolean F() {
        return true;
    }

    @Override
    public View X(int position) {

        for (int i = 0, h = e0(); i < h; i++) {
            View view = d0(i);
            final int pos = z0(view);
            if (pos == position && !isCeilingView(view, pos)) {
                return view;
            }
        }

        return null;
    }

    @Override
    public boolean E() {
        return false;
    }

    @Override
    public void j2(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position >= 0 && position < u0()) {
            final RecyclerView.w scroller = new o0(recyclerView.getContext()) {
                @Override
                public PointF z(int targetPosition) {
                    if (c() == 0) {
                        return null;
                    }
                    // -1 for targets before firstPosition, 1 otherwise.
                    final int direction = targetPosition < firstPosition ? -1 : 1;
                    return new PointF(0, direction);
                }
            };
            scroller.p(position);
            k2(scroller);
        }
    }

    @Override
    public void V1(int i) {
        setPendingScroll(i, 0);
    }

    @Override
    public void p1(RecyclerView view) {
        super.p1(view);
        // If the adapter shrank below the last laid-out position, the next layout restarts from
        // the top.
        if (lastPosition >= u0()) {
            pendingPosition = 0;
            pendingOffset = 0;
        }
    }

    @Override
    public RecyclerView.n Y() {
        return new RecyclerView.n(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void u1(RecyclerView.t recycler, RecyclerView.State state) {
        if (u0() <= 0) {//有多少item
            Q(recycler);//把所有view分离，并放入回收池重用
            return;
        }
        if (state.f()) {//在pre layout阶段
            return;
        }

        int position, offset;

        if (e0() == 0) { //no children attached, for init or after change
            firstPosition = 0;
            firstOffset = 0;
            lastPosition = -1;
        } else {//children attached
            if (pendingPosition >= 0) {
                //a pending scroll position is set
                if (pendingOffset > 0) { //如果有偏差，求出准确的position和偏差
                    if (pendingPosition != 0) {
                        for (int i = pendingPosition - 1; i >= 0; i--) {
                            View view = recycler.o(i);
                            if (view.getParent() == null) {
                                x(view);
                            }
                            V0(view, 0, 0);
                            final int h = m0(view);
                            K1(view, recycler);
                            // Example: setPendingScroll(5, -50) gives pendingOffset 50. If item 4
                            // measures 80, the anchor becomes 4 with offset -30, so item 5 starts
                            // 50 below the top padding. Reaching position 0 without covering the
                            // offset resets to the very top.
                            if (h >= pendingOffset) {
                                pendingPosition = i;
                                pendingOffset -= h;
                                break;
                            } else {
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
                    position = z0(firstView);
                    offset = q0(firstView)
                            - getPaddingTop();
                    // A first view below the top padding is clamped to offset 0, so relayout never
                    // leaves a gap above it.
                    if (offset > 0) {
                        offset = 0;
                    }
                    firstPosition = position;
                    firstOffset = offset;
                }
            }
        }
        // Refreshed before filling, because fillFromAnchor and recordCeilingItems both read it.
        ceilingPositions = getCeilingPositions();

        attachedItems.clear();
        //detach all visible views
        Q(recycler);

        // Cleared so that view references left from the previous pass do not make attachItem skip
        // fetching a view.
        itemInfos.clear();

        //fill from anchor
        fillFromAnchor(recycler, firstOffset, firstPosition);

        //then record ceiling items ,but not attach
        recordCeilingItems(recycler);

        //here layout ceiling views
        for (int i = 0, size = itemInfos.size(); i < size; i++) {
            layoutCeilingItem(recycler, itemInfos.valueAt(i), i == size - 1 ? null : itemInfos.valueAt(i + 1));
        }
    }

    @Override
    public boolean m2() {
        return true;
    }
}
