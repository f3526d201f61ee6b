package com.meituan.retail.c.android.newhome.componentsb.tile;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.retail.c.android.utils.DensityUtils;

/** The gap around each tile of page B's tile grid: 3 dp a side, 6 dp between neighbours. */
public class TileDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    public TileDecoration(Context context) {
        gap = DensityUtils.dp2px(context, 3);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(gap, gap, gap, gap);
    }
}
