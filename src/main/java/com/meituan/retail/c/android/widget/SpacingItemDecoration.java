/*
 * Adds offset on each item's leading side, start for the first and middle for the rest, and end
 * after the last, judged by adapter position against the state's item count.
 */
package com.meituan.retail.c.android.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space around a list's items along its orientation (0 horizontal, 1 vertical): before the first,
 * between two, after the last.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int start;
    private final int middle;
    private final int end;
    private int orientation = 1;

    public SpacingItemDecoration(int start, int middle, int end) {
        this.start = start;
        this.middle = middle;
        this.end = end;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Example: three items, start 8, middle 4, end 16: item 0 gets 8 before, item 1 gets 4,
        // item 2 gets 4 before and 16 after; a sole item gets start and end.
        int before = position == 0 ? start : middle;
        int after = position == count - 1 ? end : 0;
        if (orientation == 0) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
