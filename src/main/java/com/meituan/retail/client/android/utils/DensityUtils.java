package com.meituan.retail.client.android.utils;

import android.content.Context;
import android.content.res.Resources;

import com.meituan.retail.c.android.utils.ScreenUtils;

/**
 * Screen size and dp conversion under this package's name; the work is
 * com.meituan.retail.c.android.utils.DensityUtils' and ScreenUtils'.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return com.meituan.retail.c.android.utils.DensityUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return com.meituan.retail.c.android.utils.DensityUtils.getScreenHeight(context);
    }

    /** Height of the system status bar in px, 0 when the system defines none. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
