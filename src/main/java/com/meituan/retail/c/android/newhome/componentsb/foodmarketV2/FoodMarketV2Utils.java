package com.meituan.retail.c.android.newhome.componentsb.foodmarketV2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.meituan.retail.c.android.image.mt.view.PaintView;

/** Sizes of the home's food-market card: three goods across the card. */
public final class FoodMarketV2Utils {
    private static final int ITEMS_PER_ROW = 3;
    private static final float CARD_MARGIN_DP = 12f;

    private FoodMarketV2Utils() {
    }

    /** The width of one goods item: the screen less the card's two side margins, in three. */
    public static int getSkuItemWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int margin = Math.round(CARD_MARGIN_DP * metrics.density);
        return (metrics.widthPixels - 2 * margin) / ITEMS_PER_ROW;
    }

    /** A goods picture is square, one item wide. */
    public static void initSkuPicView(PaintView picView) {
        int width = getSkuItemWidth(picView.getContext());
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = width;
            picView.setLayoutParams(params);
        }
    }
}
