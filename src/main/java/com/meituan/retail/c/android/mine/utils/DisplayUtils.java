package com.meituan.retail.c.android.mine.utils;

import android.content.Context;

import com.meituan.retail.c.android.utils.DensityUtils;

/**
 * dp/px conversions and the screen height for the My page and goods detail views.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }
}
