/*
 * Static helpers that turn dp into whole pixels at the screen's density and give the screen's
 * width in pixels.
 */
package com.dianping.util;

import android.content.Context;

/**
 * Size conversions and the screen's width.
 */
public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 3 dp at density 1.5 is
        // 4.5 + 0.5, which gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
