package com.meituan.android.paybase.widgets.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse.
 */
public final class ViewRecycler {

    // Cached items
    public List<View>    cachedViews;

    // Recycled items
    public List<View>    recycledViews;

    // View wheel
    public WheelView     wheel;

    public ViewRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles items from specified layout.
     * There are saved only items not included to specified range.
     * All the cached items are removed from original layout.
     *
     * @param layout      the layout containing items to be cached
     * @param firstItem   the number of first item in layout
     * @param range       the range of current wheel items
     * @return the new value of first item number
     */
    public final int recycleItems(LinearLayout layout, int firstItem, ItemRange range) {
        // index is the item number of the child now at position i. i advances only when a child is
        // kept, because removing a child shifts the next one into position i.
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                View view = layout.getChildAt(i);
                int count = wheel.getViewAdapter().getItemsCount();
                // On a non-cyclic wheel, positions outside the adapter's bounds are empty slots
                // and go to recycledViews. All other views go to cachedViews.
                if ((index < 0 || index >= count) && !wheel.isCyclic()) {
                    if (recycledViews == null) {
                        recycledViews = new LinkedList<>();
                    }
                    recycledViews.add(view);
                } else {
                    int itemIndex = index;
                    while (itemIndex < 0) {
                        itemIndex += count;
                    }
                    if (cachedViews == null) {
                        cachedViews = new LinkedList<>();
                    }
                    cachedViews.add(view);
                }
                layout.removeViewAt(i);
                // Removing from the head means the layout now starts one item later. For example,
                // with firstItem 10 and a range starting at 12, items 10 and 11 are removed and 12
                // is returned.
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /**
     * Gets view from specified cache.
     *
     * @param cache the cache
     * @return the first view from cache.
     */
    public final View pollView(List<View> cache) {
        // A cache that is empty or never created yields null, and the caller must supply a new
        // view.
        if (cache == null || cache.size() <= 0) {
            return null;
        }
        // Views come out in the order they were added.
        View view = cache.get(0);
        cache.remove(0);
        return view;
    }

    /**
     * Gets item view
     *
     * @return the recycled view
     */
    public final View getRecycledView() {
        return pollView(recycledViews);
    }

    /**
     * Gets item view
     *
     * @return the cached view
     */
    public final View getCachedView() {
        return pollView(cachedViews);
    }

    /**
     * Clears all views
     */
    public final void clearAll() {
        // Either list may still be null, since both are created lazily.
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (recycledViews != null) {
            recycledViews.clear();
        }
    }
}
