/*
 * Rows live in a LinearLayout that this view paints itself: buildItems fills it with the rows
 * around the current item, reusing views through the ViewRecycler, and onDraw lays it out and
 * draws it shifted so the current row sits in the middle. Touches go to WheelScroller, which calls
 * back onStarted, onScroll, onJustify and onFinished. currentItem, firstItem and scrollingOffset
 * are the state these steps share, and nothing is built or drawn until an adapter is set.
 */
package com.meituan.android.paybase.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.android.paybase.widgets.wheelview.adapter.WheelAdapter;
import com.meituan.android.paybase.widgets.wheelview.listener.OnWheelChangeListener;
import com.meituan.android.paybase.widgets.wheelview.listener.OnWheelScrollListener;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items: five rows show, the current item in the middle. Dragging or flinging
 * scrolls it; when it stops it settles on the row nearest the middle, which becomes the current
 * item.
 */
public class WheelView extends View implements WheelScroller.ScrollTarget {

    private static final int VISIBLE_ITEMS = 5;

    public final List<OnWheelChangeListener> changingListeners = new LinkedList<>();
    public final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    private final WheelScroller scroller;
    private final ViewRecycler recycler = new ViewRecycler(this);
    private WheelAdapter viewAdapter;
    private LinearLayout itemsLayout;
    /**
     * Adapter index of the first row held in itemsLayout; onDraw uses it to find where the current
     * row lies.
     */
    private int firstItem;
    private int currentItem;
    private int itemHeight;
    /**
     * Pixels the rows are pushed down from their settled place; onScroll keeps here whatever is
     * less than a whole row.
     */
    private int scrollingOffset;
    private boolean scrollingPerformed;
    private boolean cyclic;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new WheelScroller(context, this);
    }

    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelAdapter adapter) {
        viewAdapter = adapter;
        // The old rows and layout are dropped so the next buildItems starts afresh from the new
        // adapter's items.
        recycler.clearAll();
        itemsLayout = null;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index the current item (kept within the items) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        index = Math.max(0, Math.min(index, count - 1));
        if (index == currentItem && viewAdapter.getCurrentIndex() == index) {
            return;
        }
        // Zeroes the drag offset; onScroll writes its leftover back after calling this.
        scrollingOffset = 0;
        currentItem = index;
        viewAdapter.setCurrentIndex(index);
        // Clearing the rows makes buildItems ask the adapter again, so the highlight moves to the
        // new current item.
        if (itemsLayout != null) {
            itemsLayout.removeAllViews();
        }
        for (OnWheelChangeListener listener : changingListeners) {
            listener.onChanged(this);
        }
        invalidate();
    }

    private ItemRange getItemsRange() {
        // With five rows half is 3, so current item 10 gives first 7 and seven rows, one beyond
        // each visible edge.
        int half = VISIBLE_ITEMS / 2 + 1;
        return new ItemRange(currentItem - half, VISIBLE_ITEMS + 2);
    }

    private void buildItems() {
        if (viewAdapter == null) {
            return;
        }
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
            firstItem = getItemsRange().getFirst();
        }
        ItemRange range = getItemsRange();
        // The recycler keeps the rows still in range and returns the new first index; if it keeps
        // none, the range's start is used.
        firstItem = recycler.recycleItems(itemsLayout, firstItem, range);
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
        }
        // Missing rows above are put in front one by one, then missing rows below are appended, so
        // the layout runs without gaps to the range's end.
        for (int i = firstItem - 1; i >= range.getFirst(); i--) {
            itemsLayout.addView(itemView(i), 0);
            firstItem = i;
        }
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
            itemsLayout.addView(itemView(i));
        }
    }

    private View itemView(int index) {
        int count = viewAdapter.getItemsCount();
        // Indexes before the first or after the last item become blank rows of the same height, so
        // the first and last items can still reach the middle.
        if (index < 0 || index >= count) {
            View empty = recycler.getRecycledView();
            if (empty == null) {
                empty = new View(getContext());
            }
            empty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight()));
            return empty;
        }
        View view = viewAdapter.getItem(index, recycler.getCachedView(), itemsLayout);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight()));
        return view;
    }

    private int itemHeight() {
        if (itemHeight == 0) {
            // Worked out once as 40 dp, e.g. 120 px at density 3.
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        buildItems();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = itemHeight() * VISIBLE_ITEMS;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (itemsLayout != null) {
            // An unspecified height lets the layout take the full height of all its rows.
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (itemsLayout != null) {
            itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        buildItems();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
        canvas.save();
        // E.g. height 600, row 120, current 10, first 7: top is 240 - 360 = -120, so the current
        // row, three rows down, starts at 240 and is centred; scrollingOffset then shifts it.
        int top = (getHeight() - itemHeight()) / 2 - (currentItem - firstItem) * itemHeight() + scrollingOffset;
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                // Keeps a scrolling parent from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            for (OnWheelChangeListener listener : changingListeners) {
                listener.onChangeStarted();
            }
        }
        scroller.onTouchEvent(event);
        // Touches are consumed in every case, even when disabled or without an adapter.
        return true;
    }

    @Override
    public void onStarted() {
        scrollingPerformed = true;
    }

    @Override
    public void onScroll(int distance) {
        scrollingOffset += distance;
        int height = itemHeight();
        // Whole rows passed, cut towards zero; a positive offset moves to earlier items. E.g. row
        // 120, offset 250, current 10: moved 2, target 8, 10 left. At current 1 the target clamps
        // to 0, one row is done and the 130 left is cut to 120.
        int moved = scrollingOffset / height;
        if (moved != 0) {
            int count = viewAdapter.getItemsCount();
            int target = Math.max(0, Math.min(currentItem - moved, count - 1));
            int done = currentItem - target;
            int offset = scrollingOffset - done * height;
            setCurrentItem(target);
            // At either end the wheel stops moving: what is left over is dropped.
            scrollingOffset = (target == 0 || target == count - 1) ? Math.max(-height, Math.min(offset, height)) : offset;
        }
        invalidate();
    }

    @Override
    public void onJustify() {
        // Offsets of a pixel or less are left alone. Within half a row the offset itself is
        // passed, past half it is taken one row further: row 120, offset 40 gives 40, offset 70
        // gives -50.
        if (Math.abs(scrollingOffset) > 1) {
            int height = itemHeight();
            int distance = scrollingOffset;
            if (Math.abs(scrollingOffset) > height / 2) {
                distance = scrollingOffset > 0 ? scrollingOffset - height : scrollingOffset + height;
            }
            scroller.startScroll(distance);
        }
    }

    @Override
    public void onFinished() {
        // Scroll listeners hear only of scrolls that onStarted marked; the offset is zeroed either
        // way so the current row draws centred.
        if (scrollingPerformed) {
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            scrollingPerformed = false;
        }
        scrollingOffset = 0;
        invalidate();
    }
}
