/*
 * Gives a view group a mapping from draw position to child index, so that children with a lower
 * assigned order are drawn first. Orders live in a weak map keyed by child view, and any child
 * without an entry sorts as 0. getDrawOrderIndex builds the mapping lazily and caches it in
 * drawOrder, and each mutator clears that cache so the next lookup rebuilds it. orderedCount
 * tracks views registered through addOrderedView, so hasOrderedViews is answered without a scan.
 */
package com.dianping.shield.layoutcontrol;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.WeakHashMap;

// Maps a draw index to a child index, ordering children by the order assigned to them
public final class ChildDrawOrder {
    /**
     * Null means the mapping must be rebuilt on the next lookup.
     */
    @Nullable
    public int[] drawOrder;
    public int orderedCount;
    public final ViewGroup viewGroup;
    public WeakHashMap<View, Integer> viewOrderMap;

    public ChildDrawOrder(ViewGroup viewGroup) {
        orderedCount = 0;
        this.viewGroup = viewGroup;
        viewOrderMap = new WeakHashMap<>();
    }

    public final int getDrawOrderIndex(int childCount, int drawIndex) {

        if (drawOrder == null) {
            ArrayList<View> sortedViews = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                sortedViews.add(child);
            }

            // Collections.sort is stable, so equal orders keep child index order: children 0, 1
            // and 2 with orders none, 2 and -1 give keys 0, 2 and -1, and the result is drawOrder
            // [2, 0, 1].
            Collections.sort(sortedViews, new Comparator<View>() {
                @Override
                public int compare(View preView, View creView) {
                    Integer preOrder = viewOrderMap.get(preView);
                    preOrder = (preOrder == null) ? 0 : preOrder;
                    Integer creOrder = viewOrderMap.get(creView);
                    creOrder = (creOrder == null) ? 0 : creOrder;
                    return preOrder - creOrder;
                }
            });

            drawOrder = new int[childCount];
            for (int i = 0; i < childCount; i++) {
                View child = sortedViews.get(i);
                drawOrder[i] = viewGroup.indexOfChild(child);
            }
        }

        // A cached array is reused as it is, whatever childCount is passed now.
        return drawOrder[drawIndex];
    }

    public final void addOrderedView(View view, int order) {
        viewOrderMap.put(view, order);
        // Counts every call, so adding the same view twice counts twice, while one removal drops
        // the count by one.
        orderedCount++;
        drawOrder = null;
    }

    public final void removeOrderedView(View view) {
        if (viewOrderMap.remove(view) != null) {
            orderedCount--;
        }
        drawOrder = null;
    }

    public final void setViewOrder(View view, int order) {
        // Leaves orderedCount alone, so a view ordered only through this method still sorts but is
        // not seen by hasOrderedViews.
        viewOrderMap.put(view, order);
        drawOrder = null;
    }

    public final boolean hasOrderedViews() {
        return orderedCount > 0;
    }
}
