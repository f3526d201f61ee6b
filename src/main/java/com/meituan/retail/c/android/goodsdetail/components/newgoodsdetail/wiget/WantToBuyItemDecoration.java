package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.model.WantToBuyItemData;

/**
 * Spaces the goods the user may also want, three to a row: padding on the outer edges and between
 * them, split so that the three cells keep the same width. Other rows take no spacing.
 */
public class WantToBuyItemDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public WantToBuyItemDecoration(Context context, int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        Object data = ((com.meituan.retail.c.android.widget.recycleview.RetailRecyclerView) parent).getDataSource().get(position);
        if (!(data instanceof WantToBuyItemData)) {
            return;
        }
        int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // A row holds four paddings (two edges, two gaps); each cell takes 4/3 of one, so the
        // three cells keep the same width.
        outRect.left = padding - column * padding / 3;
        outRect.right = (column + 1) * padding / 3;
        outRect.bottom = padding;
    }
}
