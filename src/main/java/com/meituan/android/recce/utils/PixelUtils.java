package com.meituan.android.recce.utils;

import android.content.res.Resources;

/** Converts between dp and pixels of this screen. */
public final class PixelUtils {
    private PixelUtils() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
