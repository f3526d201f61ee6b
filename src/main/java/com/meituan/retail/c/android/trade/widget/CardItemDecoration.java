package com.meituan.retail.c.android.trade.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.util.CardStyles;

/**
 * Draws cards behind list rows: the rows from a card's top edge row (trade_item_card_top, the
 * rows' view type being their layout) to its bottom edge row (trade_item_card_bottom) are inset
 * by the style's margin and get its colour behind them.
 */
public class CardItemDecoration extends RecyclerView.ItemDecoration {
    private final CardStyles style;
    private final Paint paint = new Paint();

    public CardItemDecoration(CardStyles style) {
        this.style = style;
        paint.setColor(style.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (inCard(parent.getAdapter(), position)) {
            int margin = margin(parent);
            outRect.set(margin, 0, margin, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int margin = margin(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (inCard(parent.getAdapter(), parent.getChildAdapterPosition(child))) {
                canvas.drawRect(margin, child.getTop(), parent.getWidth() - margin, child.getBottom(), paint);
            }
        }
    }

    private int margin(RecyclerView parent) {
        return Math.round(style.marginDp * parent.getResources().getDisplayMetrics().density);
    }

    /** Whether the row at position is a card's edge or lies between a top edge and its bottom edge. */
    private static boolean inCard(RecyclerView.Adapter adapter, int position) {
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        for (int i = position; i >= 0; i--) {
            int type = adapter.getItemViewType(i);
            if (type == R.layout.trade_item_card_top) {
                return true;
            }
            if (type == R.layout.trade_item_card_bottom) {
                return i == position;
            }
        }
        return false;
    }
}
