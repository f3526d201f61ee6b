/*
 * Converts between dp and pixels by multiplying or dividing by the context's display density,
 * rounding to the nearest whole pixel. The dpToPx, dip2px and dipToPx aliases all call dp2px.
 */
package com.meituan.retail.c.android.utils;

import android.content.Context;

/**
 * dp/px conversions with the display density of the given context, rounded to whole pixels.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // At density 2.75, 10dp gives 27.5, which Math.round makes 28px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        // Going back, 28px at density 2.75 is 10.18, rounded to 10dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
