package com.meituan.retail.c.android.newhome.componentsb.foodmarketV2;

import android.content.Context;
import android.util.DisplayMetrics;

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
}
