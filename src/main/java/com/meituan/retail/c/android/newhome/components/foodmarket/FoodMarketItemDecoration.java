/*
 * Draws a divider drawable beneath every visible row of a RecyclerView during its draw pass. It
 * adds no item offsets, so each line is painted just below the child's bottom edge.
 */
package com.meituan.retail.c.android.newhome.components.foodmarket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws the divider under each row of the food market list. */
public class FoodMarketItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public FoodMarketItemDecoration(Context context, @DrawableRes int dividerId) {
        divider = ContextCompat.getDrawable(context, dividerId);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // A drawable with no intrinsic height reports -1, which becomes 1 here, so a thin line is
        // still drawn.
        int height = Math.max(divider.getIntrinsicHeight(), 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height);
            divider.draw(canvas);
        }
    }
}
