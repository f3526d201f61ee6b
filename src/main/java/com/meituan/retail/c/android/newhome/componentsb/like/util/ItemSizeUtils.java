package com.meituan.retail.c.android.newhome.componentsb.like.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Sizes of the home's guess-you-like feed: two columns across the screen. */
public final class ItemSizeUtils {
    private static final float GAP_DP = 8f;

    private ItemSizeUtils() {
    }

    /** The width of one feed item: half of the screen less the three gaps around the two columns. */
    public static int getItemWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int gap = Math.round(GAP_DP * metrics.density);
        return (metrics.widthPixels - 3 * gap) / 2;
    }
}
