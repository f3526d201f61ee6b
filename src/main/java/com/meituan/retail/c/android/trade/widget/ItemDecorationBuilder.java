/*
 * Keeps a gap height and a drawable for each added layout id, in two maps keyed by view type.
 * getItemOffsets puts that gap under each row of a registered type, and onDraw paints the drawable
 * into the gap; rows of other types get no gap.
 */
package com.meituan.retail.c.android.trade.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Gaps below the rows of a list whose adapter gives each row's layout as its view type: each
 * layout added gets its own gap height, filled with its drawable.
 */
public class ItemDecorationBuilder extends RecyclerView.ItemDecoration {
    private final SparseArray<Drawable> drawables = new SparseArray<>();
    private final SparseArray<Integer> spaces = new SparseArray<>();

    /**
     * Returns this so calls can be chained; adding the same layout again replaces both its
     * drawable and its space.
     */
    public ItemDecorationBuilder addItem(int layoutId, Drawable drawable, int space) {
        drawables.put(layoutId, drawable);
        spaces.put(layoutId, space);
        return this;
    }

    private int layoutOf(View child, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        return holder == null ? 0 : holder.getItemViewType();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Integer space = spaces.get(layoutOf(view, parent));
        // Only the bottom offset is set: a row of a registered layout with space 20 gets 20 px
        // below it.
        outRect.set(0, 0, 0, space == null ? 0 : space);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int layoutId = layoutOf(child, parent);
            Drawable drawable = drawables.get(layoutId);
            if (drawable != null) {
                // The drawable fills exactly the gap: for a row whose bottom is at 300 with space
                // 20, the bounds run from 300 to 320 across the row's width.
                drawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spaces.get(layoutId));
                drawable.draw(canvas);
            }
        }
    }
}
