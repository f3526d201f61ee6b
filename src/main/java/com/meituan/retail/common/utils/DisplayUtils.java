/*
 * Turns density-independent pixels into whole pixels using the display density, and passes screen
 * size queries on to ScreenUtils; dp2px is a second name for dpToPx.
 */
package com.meituan.retail.common.utils;

import android.content.Context;

/**
 * dp/px conversions and screen sizes of the React-Native containers.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }
}
