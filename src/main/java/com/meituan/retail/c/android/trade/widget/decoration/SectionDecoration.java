/*
 * Gives each cart row whose adapter position has an entry in the decoration map a side gap, a top
 * or bottom gap by its style, and paints the section colour behind it. getItemOffsets sets the
 * spacing during layout and onDraw paints under the rows afterwards; both read the same map, and
 * rows without an entry get neither.
 */
package com.meituan.retail.c.android.trade.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

/**
 * Frames the cart's sections, keyed by adapter position: a gap above a section's first row and
 * below its last, and the section's colour behind its rows.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    private static final int GAP_DP = 8;

    /**
     * Held by reference as given; setDecorations swaps the whole map, and the new one takes effect
     * at the next layout and draw.
     */
    private SparseArray<SectionDecorationItem> decorations = new SparseArray<>();
    private final Paint paint = new Paint();

    public void setDecorations(SparseArray<SectionDecorationItem> decorations) {
        this.decorations = decorations;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        SectionDecorationItem item = decorations.get(parent.getChildAdapterPosition(view));
        if (item == null) {
            return;
        }
        // 8dp in pixels: at density 2.0 the gap is 16px. Left and right always get it; style 1
        // gets top and bottom, 2 top only, 4 bottom only, 3 neither, so a section styled 2, 3, 4
        // is framed as one block.
        int gap = (int) (GAP_DP * view.getResources().getDisplayMetrics().density);
        outRect.set(gap, item.style == 1 || item.style == 2 ? gap : 0, gap, item.style == 1 || item.style == 4 ? gap : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            SectionDecorationItem item = decorations.get(parent.getChildAdapterPosition(child));
            if (item == null || TextUtils.isEmpty(item.backgroundColor)) {
                continue;
            }
            // A colour string that Color.parseColor rejects leaves that row unpainted instead of
            // failing the whole draw.
            try {
                paint.setColor(Color.parseColor(item.backgroundColor));
            } catch (IllegalArgumentException e) {
                continue;
            }
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
        }
    }
}
