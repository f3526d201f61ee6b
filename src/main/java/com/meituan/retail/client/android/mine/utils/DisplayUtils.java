/*
 * Static helpers that pass dp/px conversions on to DensityUtils and read the screen width from the
 * context's display metrics.
 */
package com.meituan.retail.client.android.mine.utils;

import android.content.Context;

import com.meituan.retail.c.android.utils.DensityUtils;

/**
 * dp/px conversions and the screen width for the retail widgets and popups.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return DensityUtils.pxToDp(context, px);
    }

    /**
     * In pixels, as the resources' display metrics give it; dp2px and dpToPx return the same value
     * for the same input.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
