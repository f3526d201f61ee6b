package com.meituan.android.paybase.utils;

import android.content.Context;

/**
 * Density-independent pixels to pixels, rounded to the nearest pixel.
 */
public final class DpUtils {

    private DpUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
