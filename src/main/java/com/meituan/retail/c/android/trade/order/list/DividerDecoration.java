package com.meituan.retail.c.android.trade.order.list;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The gaps of the order list: one above each order row, and one under the header row (position 0)
 * while it shows a notice.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int gap;
    private boolean headerVisible;

    public DividerDecoration(Context context) {
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /** Whether this changed the header's gap (the list's decorations then need a new layout). */
    public boolean setHeaderVisible(boolean visible) {
        boolean changed = headerVisible != visible;
        headerVisible = visible;
        return changed;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.set(0, 0, 0, headerVisible ? gap : 0);
        } else if (position > 0) {
            outRect.set(0, gap, 0, 0);
        }
    }
}
