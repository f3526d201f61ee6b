/*
 * Screen width in pixels, read from the context's display metrics.
 */
package com.meituan.android.paybase.utils;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public final class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // A null context gives 0.
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }
}
