/*
 * Extends RecyclerView so that every touch first goes to each registered touch listener, and each
 * move during a drag goes to the drag listeners, before normal dispatch. The dragging flag that
 * gates those moves is set in onScrollStateChanged, which also fires onDragStart once each time
 * the list enters dragging. Each onScrolled step feeds whichever listeners are set: the content
 * offset, the first child's top and adapter position, and a bare scroll-changed call. Each layout
 * pass calls release on every registered releasable. The single listeners are plain setters; the
 * three lists are copied before iteration, so a callback may add or remove entries.
 */
package com.dianping.shield.component.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.agentsdk.pagecontainer.FirstItemScrollListener;
import com.dianping.agentsdk.pagecontainer.Releasable;
import com.dianping.shield.component.interfaces.DragListener;
import com.dianping.shield.component.interfaces.Refreshable;
import com.dianping.shield.component.interfaces.TouchInterceptor;
import com.dianping.shield.node.itemcallbacks.ContentOffsetListener;
import com.dianping.shield.sectionrecycler.ShieldRecyclerViewInterface;
import com.dianping.voyager.widgets.container.PullRefreshContainer;

import java.util.ArrayList;

/**
 * The list of a shield page container. Besides the RecyclerView's own work it hands its touches,
 * drags and scrolls on to the page's listeners, lets an interceptor keep a touch from it, reports
 * the content offset and the first item's top, and gives the bounds of a cell.
 */
public class ContainerRecyclerView extends RecyclerView implements ShieldRecyclerViewInterface {
    /** Hears the list scroll, with its first visible adapter position and the step. */
    public interface ItemScrollListener {
        /**
         * firstPosition is the adapter position of the list's first child and can be NO_POSITION
         * when that child has none; dy is the pixel step given to onScrolled.
         */
        void onItemScrolled(int firstPosition, int dy);
    }

    private TouchInterceptor interceptTouchListener;
    private Refreshable didInterceptTouchListener;
    private final ArrayList<View.OnTouchListener> touchListeners = new ArrayList<>();
    private final ArrayList<DragListener> dragListeners = new ArrayList<>();
    /**
     * Unlike the two lists above, addReleasable checks neither null nor duplicates, so one
     * releasable added twice is released twice per layout.
     */
    private final ArrayList<Releasable> releasables = new ArrayList<>();
    private ContentOffsetListener contentOffsetListener;
    private FirstItemScrollListener firstItemScrollListener;
    private ItemScrollListener itemScrollListener;
    private PullRefreshContainer.OnScrollChangedListener scrollChangedListener;
    /**
     * True only while the scroll state is SCROLL_STATE_DRAGGING; onScrollStateChanged keeps it and
     * dispatchTouchEvent reads it to decide on onDrag.
     */
    private boolean dragging;
    private int autoOffset;
    /**
     * Together with offsetChangeWithDisableScroll it gates the offset report in onScrolled: either
     * flag being on is enough.
     */
    private boolean offsetScrollEnabled = true;
    private View topExtraScrollAreaView;
    /**
     * Kept even when there is no area view, so getExtraScrollAreaHeight returns the last height
     * asked for.
     */
    private int extraScrollAreaHeight;

    public boolean pullExtraEnabled = true;
    public boolean pullRefreshEnabled = true;
    public boolean offsetChangeWithDisableScroll;

    public ContainerRecyclerView(Context context) {
        super(context);
    }

    public ContainerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchListener(TouchInterceptor listener) {
        this.interceptTouchListener = listener;
    }

    public void setDidInterceptTouchListener(Refreshable listener) {
        this.didInterceptTouchListener = listener;
    }

    /**
     * Null and listeners already present by equals are ignored, so a listener added twice still
     * gets each event once.
     */
    public void addOnTouchListener(View.OnTouchListener listener) {
        if (listener != null && !touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public void removeOnTouchListener(View.OnTouchListener listener) {
        touchListeners.remove(listener);
    }

    public void addDragListener(DragListener listener) {
        if (listener != null && !dragListeners.contains(listener)) {
            dragListeners.add(listener);
        }
    }

    public void addReleasable(Releasable releasable) {
        releasables.add(releasable);
    }

    public void setContentOffsetListener(ContentOffsetListener listener) {
        this.contentOffsetListener = listener;
    }

    public void setFirstItemScrollListener(FirstItemScrollListener listener) {
        this.firstItemScrollListener = listener;
    }

    public void setItemScrollListener(ItemScrollListener listener) {
        this.itemScrollListener = listener;
    }

    public void setOnScrollChangedListener(PullRefreshContainer.OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    /** This list adds no header rows of its own; every row is an adapter row. */
    public int getHeaderCounts() {
        return 0;
    }

    @Override
    public int getShieldChildAdapterPosition(View child) {
        int position = getChildAdapterPosition(child);
        // Negative results such as NO_POSITION, for a child not bound to the adapter, pass through
        // unchanged; others shift down by the header count, which is 0 here, so 5 stays 5.
        return position < 0 ? position : position - getHeaderCounts();
    }

    @Override
    public int getShieldAdapterItemCount() {
        // A null adapter gives 0 instead of throwing.
        return getAdapter() == null ? 0 : getAdapter().getItemCount() - getHeaderCounts();
    }

    public int getAutoOffset() {
        return autoOffset;
    }

    public void setAutoOffset(int autoOffset) {
        this.autoOffset = autoOffset;
    }

    public boolean isOffsetScrollEnabled() {
        return offsetScrollEnabled;
    }

    public void setOffsetScrollEnabled(boolean enabled) {
        this.offsetScrollEnabled = enabled;
    }

    public void setPullExtraEnable(boolean enabled) {
        this.pullExtraEnabled = enabled;
    }

    public void enablePullRefresh() {
        this.pullRefreshEnabled = true;
    }

    public void disablePullRefresh() {
        this.pullRefreshEnabled = false;
    }

    public void setOffsetChangeWithDisableScrollEnable(boolean enabled) {
        this.offsetChangeWithDisableScroll = enabled;
    }

    /** The inset keeps the content clear of a bar above it; the list still scrolls beneath it. */
    public void setContentInset(int inset) {
        // Only the top padding changes; left, right and bottom keep their current values.
        setPadding(getPaddingLeft(), inset, getPaddingRight(), getPaddingBottom());
        setClipToPadding(false);
    }

    public View getTopExtraScrollAreaView() {
        return topExtraScrollAreaView;
    }

    public int getExtraScrollAreaHeight() {
        return extraScrollAreaHeight;
    }

    public void updateExtraScrollAreaHeight(int height) {
        this.extraScrollAreaHeight = height;
        View area = topExtraScrollAreaView;
        // Without an area view or its params only the stored height changes; setting the params
        // back makes the view lay out again at the new height.
        if (area != null && area.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = area.getLayoutParams();
            params.height = height;
            area.setLayoutParams(params);
        }
    }

    /** Top and bottom of the cell at an adapter position, or null while it is not laid out. */
    public Pair<Integer, Integer> getCellBounds(int position) {
        // Only attached holders are found, so an off-screen position gives null; bounds are
        // relative to the list, e.g. a cell from 120 to 300 gives (120, 300).
        RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return null;
        }
        return new Pair<>(holder.itemView.getTop(), holder.itemView.getBottom());
    }

    /** The scroll-tab agent's name for getCellBounds. */
    public Pair<Integer, Integer> getItemBounds(int position) {
        return getCellBounds(position);
    }

    /** A page setting changed: lay the list out again under it. */
    public void updateConfig() {
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The copy lets a listener remove itself inside onTouch; return values are ignored, so no
        // listener can consume the event.
        for (View.OnTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onTouch(this, ev);
        }
        // onDrag gets only move events, and only once the scroll state has already turned to
        // dragging, so the moves before that produce no callback.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging) {
            for (DragListener listener : new ArrayList<>(dragListeners)) {
                listener.onDrag(this, ev.getX(), ev.getY());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // A touch the page's interceptor takes is left to the child under it.
        if (interceptTouchListener != null && interceptTouchListener.intercept(e)) {
            return false;
        }
        // The interceptor's refresh runs only when RecyclerView itself takes the gesture from its
        // children.
        boolean intercepted = super.onInterceptTouchEvent(e);
        if (intercepted && didInterceptTouchListener != null) {
            didInterceptTouchListener.refresh();
        }
        return intercepted;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Comparing with the previous flag makes onDragStart fire once per entry into dragging;
        // settling or idle clears the flag and stops onDrag.
        boolean wasDragging = dragging;
        dragging = state == SCROLL_STATE_DRAGGING;
        if (dragging && !wasDragging) {
            for (DragListener listener : new ArrayList<>(dragListeners)) {
                listener.onDragStart(this);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // computeVerticalScrollOffset is the layout manager's estimate of how far the content has
        // scrolled.
        if (contentOffsetListener != null && (offsetScrollEnabled || offsetChangeWithDisableScroll)) {
            contentOffsetListener.onOffsetChanged(computeVerticalScrollOffset());
        }
        // With no children, as with an empty adapter, the first-item and item listeners are
        // skipped but the scroll-changed listener still runs.
        View first = getChildAt(0);
        if (first != null) {
            int position = getChildAdapterPosition(first);
            if (firstItemScrollListener != null) {
                // atTop is true only when the first child is adapter position 0; with no top
                // padding its top is then e.g. -40 after a 40-pixel scroll.
                firstItemScrollListener.onScrolled(first.getTop(), dy, position == 0);
            }
            if (itemScrollListener != null) {
                itemScrollListener.onItemScrolled(position, dy);
            }
        }
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Releasables run after super has placed the children, so they see the new positions.
        super.onLayout(changed, l, t, r, b);
        // Cells shown outside the list (the page layers) follow each new layout.
        for (Releasable releasable : new ArrayList<>(releasables)) {
            releasable.release();
        }
    }
}
