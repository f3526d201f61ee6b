package com.dianping.util;

import android.content.Context;

/**
 * Conversions between dp and pixels at the screen's density, rounded to the nearest pixel or dp.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toDp(Context context, float px) {
        return px2dip(context, px);
    }
}
